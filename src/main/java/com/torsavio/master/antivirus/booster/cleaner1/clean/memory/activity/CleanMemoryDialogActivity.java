package com.torsavio.master.antivirus.booster.cleaner1.clean.memory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;

/**
 * The prompt shown at screen on when much of the memory is in use (int extra "memory_value", the
 * percentage used): Boost opens the memory boost over home, Cancel closes it.
 */
public class CleanMemoryDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory_dialog);
        ((TextView) findViewById(R.id.tv_memory_dialog_message)).setText(getString(
                R.string.clean_memory_dialog_message, getIntent().getIntExtra("memory_value", 0)));
        findViewById(R.id.bt_memory_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_memory_dialog_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivities(new Intent[]{
                        new Intent(CleanMemoryDialogActivity.this, MainActivity.class),
                        new Intent(CleanMemoryDialogActivity.this, CleanMemoryActivity.class)});
                finish();
            }
        });
    }
}
