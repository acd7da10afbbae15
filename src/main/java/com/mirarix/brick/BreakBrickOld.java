/*
 * Starts the game once the GL renderer is ready: the first renderer-created callback loads the
 * initial resources, installs and activates the splash scene and sets up sounds, while any later
 * callback reloads the initial and remaining resources instead.
 */
package com.mirarix.brick;

import android.os.Bundle;

import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.scene.SceneSplash;
import com.mirarix.sengine.BaseGameActivity;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.renderer.SegScene;

import javax.microedition.khronos.opengles.GL10;

public class BreakBrickOld extends BaseGameActivity
{

    private boolean mStartGame = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void rendererCreatedFinished( GL10 gl ) {

        SegDebug.log("---------- Render created finish" );

        // mStartGame lets the splash setup run only once; afterwards, or while _engine is null,
        // the else branch runs.
        if (_engine != null &&  !mStartGame
                ) {
            // Initial resources are loaded before the splash scene is built with the same GL
            // handle.
            ResLoader.getInstance().loadInit(this,gl );

            SegScene splash = new SceneSplash( 0, 0, SEngine.getEngine().getViewWidth(), SEngine.getEngine().getViewHeight(), this, gl );
            _engine.addScene( SysGlobal.SCENE_SPLASH, splash );
            _engine.setActiveScene( SysGlobal.SCENE_SPLASH );
            mStartGame = true;

            // Set up sound
            GameSound.getInstance().initSounds(this);

        } else {

            // Load the rest
            ResLoader.getInstance().loadInit(this,gl );

            // Loading resource for map
            ResLoader.getInstance().loadTheRest( this, gl );
        }
    }
}
