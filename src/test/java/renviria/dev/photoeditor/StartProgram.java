package renviria.dev.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start under Robolectric, its host here (README, "Start the program"): MainActivity
 * through its real start, then one call -Dcall with the JSON arguments -Dargs sent through the
 * stand-in Flutter engine on "plugin_flutter"; prints the reply and the screen that opened.
 * Not a test: surefire runs it only when named, e.g. -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object arguments = plain(new JSONObject(System.getProperty("args", "{}")));
        try {
            System.out.println("reply: " + activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("plugin_flutter", System.getProperty("call"), arguments));
        } catch (RuntimeException e) {
            System.out.println("the handler threw " + e);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            System.out.println("screen: none");
            return;
        }
        System.out.println("screen: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()));
        Bundle extras = intent.getExtras();
        for (String key : extras != null ? extras.keySet() : new ArrayList<String>()) {
            System.out.println("  " + key + " = " + Arrays.deepToString(new Object[]{extras.get(key)}));
        }
    }

    // JSON objects and arrays as the maps and lists Flutter's codec delivers.
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (String key : (Iterable<String>) ((JSONObject) json)::keys) {
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < ((JSONArray) json).length(); index++) {
                list.add(plain(((JSONArray) json).get(index)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
