/*
 * Edits a comment draft and hands it back to the caller: the field is prefilled from the "text"
 * extra and the post button is enabled only while the text is not blank. finish is overridden so
 * that every close, whether by back or by post, returns the current text and a posted flag with
 * result code 1.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.g3.news.R;
import com.g3.news.util.DateUtils;

/**
 * Activity of inputing comment
 */
public class InputCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText inputField;
    private View postButton;
    /**
     * Becomes true only through the post button; the back button leaves it false.
     */
    private boolean posted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_comment);

        inputField = (EditText) findViewById(R.id.et_input);
        postButton = findViewById(R.id.btn_post);
        findViewById(R.id.back).setOnClickListener(this);
        postButton.setOnClickListener(this);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank text disables posting.
                if (DateUtils.isBlank(editable.toString())) {
                    postButton.setEnabled(false);
                } else {
                    postButton.setEnabled(true);
                }
            }
        });
        // Set after the watcher is attached so that afterTextChanged runs for the prefilled text
        // and sets the button state.
        inputField.setText(getIntent().getStringExtra("text"));
    }

    @Override
    public void finish() {
        // Reuses the launching intent as the result, so the caller receives its original extras
        // with "text" overwritten by the edited value.
        Intent intent = getIntent();
        intent.putExtra("text", inputField.getText().toString());
        intent.putExtra("post", posted);
        setResult(1, intent);
        super.finish();
        // Zero animation resources make the close happen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_post:
                // The flag must be set before finish(), which reads it into the result.
                posted = true;
                finish();
                break;
        }
    }
}
