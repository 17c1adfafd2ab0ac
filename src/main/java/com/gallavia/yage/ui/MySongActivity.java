package com.gallavia.yage.ui;

/**
 * The name under which the recorder (RecordMakeFragment, IntentUtil.ACTIVITY_MY_SONG) opens the
 * local recordings after a plain save: the same screen as MyRecordActivity, whose layout is
 * activity_my_song.
 */
public class MySongActivity extends MyRecordActivity {
}
