/*
 * Collects a free-text answer to one feedback question and hands it back to the caller. The
 * question text and its id arrive as intent extras, and the question is shown above the input.
 * Submitting non-empty text returns RESULT_OK with the id and the answer; empty text puts an error
 * on the field and keeps the screen open.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvaria.apsrtclivetrack555011.R;

public class FeedBackDetailsActivity extends AppCompatActivity
{
    ImageView backImage;
    TextView titleText;
    TextView descriptionText;
    LinearLayout submitLayout;
    EditText feedbackEditText;
    String feedbackQuestion = "";
    String feedbackId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_details);

        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_toolbar_title);
        descriptionText = findViewById(R.id.tvDescriptionText);
        submitLayout = findViewById(R.id.llSumbit);
        feedbackEditText = findViewById(R.id.feedbackDesEtx);
        titleText.setText("Feedback");
        // A missing extra gives null here, replacing the empty-string default, and the description
        // then shows no text.
        feedbackQuestion = getIntent().getStringExtra("feedbackque");
        feedbackId =getIntent().getStringExtra("feedbacid");
        System.out.println("feedbackID : "+feedbackId);


        descriptionText.setText(feedbackQuestion);

        System.out.println("textvalue : "+feedbackQuestion);

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String feedbackDes = FeedBackDetailsActivity.this.feedbackEditText.getText().toString();
                System.out.println("feedbackDes : "+feedbackDes);
                // Only a zero-length answer fails; whitespace-only input passes.
                if (!TextUtils.isEmpty(feedbackEditText.getText().toString()))
                {
                    // The launching intent is reused as the result, so its original extras travel
                    // back alongside the two added here.
                    Intent returnIntent = getIntent();
                    // String concatenation turns a null id into the text "null", so these result
                    // extras are never null.
                    returnIntent.putExtra("resultID" , ""+feedbackId);
                    returnIntent.putExtra("resultName" , ""+feedbackDes);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                else
                {
                    feedbackEditText.setError(getString(R.string.describe_feeback_error));
                }
            }
        });


    }
}
