/*
 * Takes the positive and negative buttons from BackDialog and replaces their click listeners. Each
 * listener closes the dialog, then calls the matching method of the handler.
 */
package me.renviria.camera.dialogs;

import android.content.Context;
import android.view.View;

/**
 * Asks whether to leave the editor: Close calls choiceClose, Cancel calls choiceCancel.
 */
public class CloseDialog extends BackDialog {

    public interface OnCloseHandle {
        void choiceCancel();

        void choiceClose();
    }

    public CloseDialog(Context context, final OnCloseHandle onCloseHandle) {
        super(context);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already gone whatever the
                // handler does next.
                dismiss();
                onCloseHandle.choiceClose();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCloseHandle.choiceCancel();
            }
        });
    }
}
