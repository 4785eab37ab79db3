// Stand-in for the Tencent mini-game SDK (a host program that can't be had here): the screen a
// mini game runs in; GameUIProxy does the work. The host's manifest declares it.
package com.tencent.qqmini.minigame.ui;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {
    private final GameUIProxy proxy = new GameUIProxy();

    public GameUIProxy getProxy() {
        return proxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proxy.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        proxy.onResume();
    }

    @Override
    protected void onPause() {
        proxy.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        proxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        proxy.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
