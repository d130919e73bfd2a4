package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the game engine's activity, which no registry serves: a plain Activity with no
 * engine, renderer or native code behind it, so that amigoserver can run in its host.
 */
public class Cocos2dxActivity extends Activity {
}
