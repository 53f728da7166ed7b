/*
 * Wraps the chat screen's layout so callers get typed references to its widgets and to its root,
 * with no findViewById calls of their own. Both inflate overloads turn the layout resource into a
 * view tree and pass its root to bind. bind looks up each required id in a fixed order, takes the
 * root itself as rootLayout, and hands everything to the private constructor. If any lookup comes
 * back null, bind stops and throws an exception naming that id, so a returned binding has every
 * field pointing at a view from the tree.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;
import com.m7.imkfsdk.R;
import com.m7.imkfsdk.recordbutton.AudioRecorderButton;
import com.m7.imkfsdk.view.ChatListView;

public final class YkfsdkKfActivityChatBinding implements ViewBinding {

    /**
     * Root of the bound tree, exposed only through getRoot; the same object is also published as
     * rootLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout barBottom;

    @NonNull
    public final RelativeLayout chatEdittextLayout;

    @NonNull
    public final ImageView chatEmojiNormal;

    @NonNull
    public final EditText chatInput;

    @NonNull
    public final ImageView chatIvBack;

    @NonNull
    public final ChatListView chatList;

    @NonNull
    public final Button chatMore;

    @NonNull
    public final AudioRecorderButton chatPressToSpeak;

    @NonNull
    public final LinearLayout chatQueueLl;

    @NonNull
    public final TextView chatQueueTv;

    @NonNull
    public final Button chatSend;

    @NonNull
    public final Button chatSetModeKeyboard;

    @NonNull
    public final Button chatSetModeVoice;

    @NonNull
    public final RelativeLayout chatTitle;

    @NonNull
    public final TextView chatTvConvert;

    @NonNull
    public final LinearContentContainer contentView;

    @NonNull
    public final LinearLayout llHintView;

    @NonNull
    public final TextView otherName;

    @NonNull
    public final PanelView panelAddition;

    @NonNull
    public final PanelContainer panelContainer;

    @NonNull
    public final PanelView panelEmotion;

    @NonNull
    public final PanelSwitchLayout panelSwitchLayout;

    @NonNull
    public final LinearLayout rlBottom;

    /**
     * Not looked up by id: bind fills it by casting the root itself, so this field and getRoot()
     * return the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView rvTagLabel;

    /**
     * Private, so a binding can only be obtained through bind or inflate, which check every view
     * before calling here; the constructor only stores the references.
     */
    private YkfsdkKfActivityChatBinding(@NonNull RelativeLayout rootView,
                                        @NonNull LinearLayout barBottom, @NonNull RelativeLayout chatEdittextLayout,
                                        @NonNull ImageView chatEmojiNormal, @NonNull EditText chatInput,
                                        @NonNull ImageView chatIvBack, @NonNull ChatListView chatList,
                                        @NonNull Button chatMore, @NonNull AudioRecorderButton chatPressToSpeak,
                                        @NonNull LinearLayout chatQueueLl, @NonNull TextView chatQueueTv,
                                        @NonNull Button chatSend, @NonNull Button chatSetModeKeyboard,
                                        @NonNull Button chatSetModeVoice, @NonNull RelativeLayout chatTitle,
                                        @NonNull TextView chatTvConvert, @NonNull LinearContentContainer contentView,
                                        @NonNull LinearLayout llHintView, @NonNull TextView otherName,
                                        @NonNull PanelView panelAddition, @NonNull PanelContainer panelContainer,
                                        @NonNull PanelView panelEmotion, @NonNull PanelSwitchLayout panelSwitchLayout,
                                        @NonNull LinearLayout rlBottom, @NonNull RelativeLayout rootLayout,
                                        @NonNull RecyclerView rvTagLabel) {
        this.rootView = rootView;
        this.barBottom = barBottom;
        this.chatEdittextLayout = chatEdittextLayout;
        this.chatEmojiNormal = chatEmojiNormal;
        this.chatInput = chatInput;
        this.chatIvBack = chatIvBack;
        this.chatList = chatList;
        this.chatMore = chatMore;
        this.chatPressToSpeak = chatPressToSpeak;
        this.chatQueueLl = chatQueueLl;
        this.chatQueueTv = chatQueueTv;
        this.chatSend = chatSend;
        this.chatSetModeKeyboard = chatSetModeKeyboard;
        this.chatSetModeVoice = chatSetModeVoice;
        this.chatTitle = chatTitle;
        this.chatTvConvert = chatTvConvert;
        this.contentView = contentView;
        this.llHintView = llHintView;
        this.otherName = otherName;
        this.panelAddition = panelAddition;
        this.panelContainer = panelContainer;
        this.panelEmotion = panelEmotion;
        this.panelSwitchLayout = panelSwitchLayout;
        this.rlBottom = rlBottom;
        this.rootLayout = rootLayout;
        this.rvTagLabel = rvTagLabel;
    }

    /**
     * Returns the top of the bound tree, which is the view to place on screen when inflate was
     * called without attaching.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is not attached
     * anywhere.
     */
    @NonNull
    public static YkfsdkKfActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent is used to build the root's layout params even when attachToParent is false;
     * attachToParent true requires a non-null parent because addView is called on it directly.
     */
    @NonNull
    public static YkfsdkKfActivityChatBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes the inflater return the layout's own root
        // rather than the parent, which bind needs for its RelativeLayout cast; attaching is then
        // done by hand below.
        View root = inflater.inflate(R.layout.ykfsdk_kf_activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a view tree inflated elsewhere, as long as its root is a RelativeLayout and it
     * contains every required id. Otherwise it throws: NullPointerException for a missing id, or
     * ClassCastException for a wrong root type once all lookups have passed.
     */
    @NonNull
    public static YkfsdkKfActivityChatBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it still names the view that
        // was not found.
        int id;
        // Each failed lookup breaks out of this labelled block to the throw below; reaching the
        // return means every lookup succeeded. Lookups run in the order written and stop at the
        // first miss: if both chat_more and chat_send are absent, only chat_more is reported.
        missingId: {
            id = R.id.bar_bottom;
            // findViewById searches the root and all its descendants. Its generic result is cast
            // to the declared type at this assignment, so a view with the right id but the wrong
            // class throws ClassCastException instead of reaching the missing-id path.
            LinearLayout barBottom = rootView.findViewById(id);
            if (barBottom == null) {
                break missingId;
            }

            id = R.id.chat_edittext_layout;
            RelativeLayout chatEdittextLayout = rootView.findViewById(id);
            if (chatEdittextLayout == null) {
                break missingId;
            }

            id = R.id.chat_emoji_normal;
            ImageView chatEmojiNormal = rootView.findViewById(id);
            if (chatEmojiNormal == null) {
                break missingId;
            }

            id = R.id.chat_input;
            EditText chatInput = rootView.findViewById(id);
            if (chatInput == null) {
                break missingId;
            }

            id = R.id.chat_iv_back;
            ImageView chatIvBack = rootView.findViewById(id);
            if (chatIvBack == null) {
                break missingId;
            }

            id = R.id.chat_list;
            // The cast here is to the custom list class, so the layout must declare that exact
            // type (or a subclass) under chat_list.
            ChatListView chatList = rootView.findViewById(id);
            if (chatList == null) {
                break missingId;
            }

            id = R.id.chat_more;
            Button chatMore = rootView.findViewById(id);
            if (chatMore == null) {
                break missingId;
            }

            id = R.id.chat_press_to_speak;
            AudioRecorderButton chatPressToSpeak = rootView.findViewById(id);
            if (chatPressToSpeak == null) {
                break missingId;
            }

            id = R.id.chat_queue_ll;
            LinearLayout chatQueueLl = rootView.findViewById(id);
            if (chatQueueLl == null) {
                break missingId;
            }

            id = R.id.chat_queue_tv;
            TextView chatQueueTv = rootView.findViewById(id);
            if (chatQueueTv == null) {
                break missingId;
            }

            id = R.id.chat_send;
            Button chatSend = rootView.findViewById(id);
            if (chatSend == null) {
                break missingId;
            }

            id = R.id.chat_set_mode_keyboard;
            Button chatSetModeKeyboard = rootView.findViewById(id);
            if (chatSetModeKeyboard == null) {
                break missingId;
            }

            id = R.id.chat_set_mode_voice;
            Button chatSetModeVoice = rootView.findViewById(id);
            if (chatSetModeVoice == null) {
                break missingId;
            }

            id = R.id.chat_title;
            RelativeLayout chatTitle = rootView.findViewById(id);
            if (chatTitle == null) {
                break missingId;
            }

            id = R.id.chat_tv_convert;
            TextView chatTvConvert = rootView.findViewById(id);
            if (chatTvConvert == null) {
                break missingId;
            }

            id = R.id.content_view;
            LinearContentContainer contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.ll_hintView;
            LinearLayout llHintView = rootView.findViewById(id);
            if (llHintView == null) {
                break missingId;
            }

            id = R.id.other_name;
            TextView otherName = rootView.findViewById(id);
            if (otherName == null) {
                break missingId;
            }

            id = R.id.panel_addition;
            PanelView panelAddition = rootView.findViewById(id);
            if (panelAddition == null) {
                break missingId;
            }

            id = R.id.panel_container;
            PanelContainer panelContainer = rootView.findViewById(id);
            if (panelContainer == null) {
                break missingId;
            }

            id = R.id.panel_emotion;
            PanelView panelEmotion = rootView.findViewById(id);
            if (panelEmotion == null) {
                break missingId;
            }

            id = R.id.panel_switch_layout;
            PanelSwitchLayout panelSwitchLayout = rootView.findViewById(id);
            if (panelSwitchLayout == null) {
                break missingId;
            }

            id = R.id.rl_bottom;
            LinearLayout rlBottom = rootView.findViewById(id);
            if (rlBottom == null) {
                break missingId;
            }

            // The root is used directly as rootLayout, with no id lookup and no null check, so
            // this step can never trigger the missing-id error.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.rv_tag_label;
            RecyclerView rvTagLabel = rootView.findViewById(id);
            if (rvTagLabel == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as rootLayout, so both fields
            // refer to the same object.
            return new YkfsdkKfActivityChatBinding((RelativeLayout) rootView, barBottom,
                    chatEdittextLayout, chatEmojiNormal, chatInput, chatIvBack, chatList,
                    chatMore, chatPressToSpeak, chatQueueLl, chatQueueTv, chatSend,
                    chatSetModeKeyboard, chatSetModeVoice, chatTitle, chatTvConvert, contentView,
                    llHintView, otherName, panelAddition, panelContainer, panelEmotion,
                    panelSwitchLayout, rlBottom, rootLayout, rvTagLabel);
        }
        // getResourceName turns the numeric id into its full resource name (package, type and
        // entry), which makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns a partial binding; any missing id ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
