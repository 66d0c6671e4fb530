/*
 * Shows a splash screen that fades the app icon and the title image in together over four seconds,
 * then finishes itself and opens MainActivity. The Back key is swallowed while the splash shows. A
 * static field points at the running instance until it is destroyed.
 */
package com.elvania.videopopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.elvania.videopopup.Activity.MainActivity;

public class LauncherScreen extends Activity {
    
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no splash is alive.
     */
    static LauncherScreen LauncherContext;
    ImageView imgAppIcon;
    ImageView imgTitleIcon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        LauncherContext=this;
        
        
        imgAppIcon = findViewById(R.id.imgAppIcon);
        imgTitleIcon = findViewById(R.id.imgAppTitleIcon);
        
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imgAppIcon, "alpha",  0f, 1f);
        fadeIn.setDuration(4000);
        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        
        fadeIn = ObjectAnimator.ofFloat(imgTitleIcon, "alpha",  0f, 1f);
        fadeIn.setDuration(4000);
        // Each play() call adds an animator with no ordering, so both fades start together and the
        // set ends after 4000 ms.
        mAnimationSet.play(fadeIn);
        AnimatorSet mAnimationSet1 = new AnimatorSet();
        // Fires once both fades finish. finish() only marks the activity to close, so the
        // startActivity call after it still opens MainActivity.
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                Intent intent=new Intent(LauncherScreen.this, MainActivity.class);
                startActivity(intent);
            }
        });
        mAnimationSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                Intent intent=new Intent(LauncherScreen.this, MainActivity.class);
                startActivity(intent);
            }
        });
        
        mAnimationSet.start();
    }
    
    @Override
    public void onBackPressed() {
        // An empty body keeps Back from closing the splash before the animation hands off to
        // MainActivity.
        return;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherContext=null;
    }
}
