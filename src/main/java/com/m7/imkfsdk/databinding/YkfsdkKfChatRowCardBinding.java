/*
 * Binds the card chat row layout: an included time section, the card's title, name, content and
 * send texts, an icon, an inner RelativeLayout, and a plain View with id view_line. inflate passes
 * the unattached root to bind. bind resolves the included section first and then the remaining ids
 * in order. The first missing id aborts with an exception naming it, so a returned binding has
 * every field set.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowCardBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Nested binding for the included time layout, created from the view with id include_time.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final TextView kfChatCardContent;

    @NonNull
    public final ImageView kfChatCardIcon;

    @NonNull
    public final TextView kfChatCardName;

    @NonNull
    public final RelativeLayout kfChatCardRe;

    @NonNull
    public final TextView kfChatCardSend;

    @NonNull
    public final TextView kfChatCardTitle;

    /**
     * Typed only as View, so callers get no widget-specific methods on it.
     */
    @NonNull
    public final View viewLine;

    private YkfsdkKfChatRowCardBinding(@NonNull RelativeLayout rootView,
                                       @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
                                       @NonNull TextView kfChatCardContent, @NonNull ImageView kfChatCardIcon,
                                       @NonNull TextView kfChatCardName, @NonNull RelativeLayout kfChatCardRe,
                                       @NonNull TextView kfChatCardSend, @NonNull TextView kfChatCardTitle,
                                       @NonNull View viewLine) {
        this.rootView = rootView;
        this.includeTime = includeTime;
        this.kfChatCardContent = kfChatCardContent;
        this.kfChatCardIcon = kfChatCardIcon;
        this.kfChatCardName = kfChatCardName;
        this.kfChatCardRe = kfChatCardRe;
        this.kfChatCardSend = kfChatCardSend;
        this.kfChatCardTitle = kfChatCardTitle;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowCardBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation keeps the returned view as the layout root that bind casts;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The include is resolved first here, unlike the break-tip row where it comes last, so
            // its nested binding is built before any card view is checked.
            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // If a later card id turns out to be missing, this nested binding has already been
            // built and is dropped when the exception is thrown.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.kf_chat_card_content;
            TextView kfChatCardContent = rootView.findViewById(id);
            if (kfChatCardContent == null) {
                break missingId;
            }

            id = R.id.kf_chat_card_icon;
            ImageView kfChatCardIcon = rootView.findViewById(id);
            if (kfChatCardIcon == null) {
                break missingId;
            }

            id = R.id.kf_chat_card_name;
            TextView kfChatCardName = rootView.findViewById(id);
            if (kfChatCardName == null) {
                break missingId;
            }

            id = R.id.kf_chat_card_re;
            RelativeLayout kfChatCardRe = rootView.findViewById(id);
            if (kfChatCardRe == null) {
                break missingId;
            }

            id = R.id.kf_chat_card_send;
            TextView kfChatCardSend = rootView.findViewById(id);
            if (kfChatCardSend == null) {
                break missingId;
            }

            id = R.id.kf_chat_card_title;
            TextView kfChatCardTitle = rootView.findViewById(id);
            if (kfChatCardTitle == null) {
                break missingId;
            }

            id = R.id.view_line;
            // Any View subclass is accepted, so this lookup fails only when the id is absent,
            // never because of the view's type.
            View viewLine = rootView.findViewById(id);
            if (viewLine == null) {
                break missingId;
            }

            // Only now is the root cast to RelativeLayout; a root of another type throws
            // ClassCastException after all lookups pass.
            return new YkfsdkKfChatRowCardBinding((RelativeLayout) rootView, binding_includeTime,
                    kfChatCardContent, kfChatCardIcon, kfChatCardName, kfChatCardRe, kfChatCardSend,
                    kfChatCardTitle, viewLine);
        }
        // id still holds the id whose lookup failed, since each step assigns it just before its
        // findViewById.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
