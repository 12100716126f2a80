package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Replacement for material-dialogs' list dialog. The served core 0.8.6.2 aar needs the old
 * com.android.support libraries (support-v4, appcompat-v7, recyclerview-v7), which the registry
 * does not serve and which can't run beside androidx, so this builds the same titled list with
 * platform widgets: a tap calls the callback with the item's position and text, then closes.
 */
public class MaterialDialog extends Dialog {

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    MaterialDialog(final Builder builder) {
        super(builder.context, builder.theme == Theme.DARK ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 16);
        title.setGravity(builder.titleGravity == GravityEnum.CENTER ? Gravity.CENTER_HORIZONTAL
                : builder.titleGravity == GravityEnum.END ? Gravity.END : Gravity.START);
        layout.addView(title);
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, builder.items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always closes before calling back, while the library closes on a tap only while
                // autoDismiss is on (its default) and skips the callback when none is set; here a
                // null listCallback throws.
                dismiss();
                builder.listCallback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence[] items;
        GravityEnum titleGravity = GravityEnum.START;
        Theme theme = Theme.LIGHT;
        ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder titleGravity(GravityEnum titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder itemsCallback(ListCallback listCallback) {
            this.listCallback = listCallback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
