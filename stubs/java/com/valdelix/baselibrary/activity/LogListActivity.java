package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogRecordUtils;

// Stand-in for the base library's log screen (not served; written from its callers).

/**
 * Lists the lines recorded with LogRecordUtils.addLog, oldest first.
 */
public class LogListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LogRecordUtils.getLogs()));
        setContentView(listView);
    }
}
