// Stand-in for the outside sign-in and billing SDK (not its code): the screen its Intents name.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
