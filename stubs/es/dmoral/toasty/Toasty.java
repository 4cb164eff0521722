// Stand-in for the Toasty library (es.dmoral:toasty): error() returns a plain
// Toast.makeText toast. There is no styling: no red background, no custom layout, and the
// withIcon flag is ignored. Config only exists so Config.getInstance().apply() compiles and
// runs; it changes nothing.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static class Config {

        private static final Config INSTANCE = new Config();

        private Config() {
        }

        public static Config getInstance() {
            return INSTANCE;
        }

        public void apply() {
        }
    }
}
