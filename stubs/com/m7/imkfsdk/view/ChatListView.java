/* Stand-in for the 7moor chat SDK's ChatListView (com.m7.imkfsdk.view), not the real view: a plain ListView (the chat screen's message list), no behaviour of its own. */
package com.m7.imkfsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {
    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
