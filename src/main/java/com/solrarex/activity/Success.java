/*
 * Plays a success animation; when it ends, a message appears and a SuccessRedirectTask, given this
 * activity, runs two seconds later. The Go back button finishes the activity at once.
 */
package com.solrarex.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solrarex.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SuccessRedirectTask;

public class Success extends AppCompatActivity {

    public LottieAnimationView successAnimation;
    public AppCompatTextView successText;
    public AppCompatButton goBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_layout);
        successAnimation = findViewById(R.id.successAnim);
        successText = findViewById(R.id.successTextView);
        goBackButton = findViewById(R.id.goBack);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Of the animator callbacks, only the end callback does anything.
        successAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                successText.setText(getResources().getString(R.string.newChatSuccessMesage));
                successText.setVisibility(View.VISIBLE);


                // Success.this is needed because inside the anonymous listener, this refers to the
                // listener itself.
                new Handler().postDelayed(new SuccessRedirectTask(Success.this), 2000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


    }
}
