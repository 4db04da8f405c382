// Stand-in for LitePal (not served by any registry here): Application that initializes LitePal on process start.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
