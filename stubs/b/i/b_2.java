// Stand-in for outside code that can't be had: the base Application class RBApplication extends.
// It adds nothing to android.app.Application.
package b.i;

import android.app.Application;

public class b_2 extends Application {
}
