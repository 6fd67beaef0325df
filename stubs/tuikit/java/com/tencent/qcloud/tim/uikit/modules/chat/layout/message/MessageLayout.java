// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.LocalIM;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat, oldest at the top. Row 0 is a spacer above the first message, so
 * the positions handed to OnItemClickListener are the message's index plus one.
 */
public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    private final List<MessageInfo> messages = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private IOnCustomMessageDrawListener customDrawListener;
    private OnItemClickListener itemClickListener;
    private int avatarRadiusPx;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDrawListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Rounds the avatars' corners by radius dp (half the avatar's size or more: round). */
    public void setAvatarRadius(int radius) {
        avatarRadiusPx = (int) (radius * getResources().getDisplayMetrics().density);
        adapter.notifyDataSetChanged();
    }

    /**
     * The menu of a long-pressed message at index (its position less one): copy (text messages)
     * and delete, which takes the message out of the list and out of the conversation's history.
     */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        boolean text = messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT;
        if (text) menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", ((TIMTextElem) messageInfo.getElement()).getText()));
            } else {
                if (messageInfo.getTIMMessage() != null) messageInfo.getTIMMessage().remove();
                int i = index >= 0 && index < messages.size() && messages.get(index) == messageInfo
                        ? index : messages.indexOf(messageInfo);
                if (i >= 0) {
                    messages.remove(i);
                    adapter.notifyItemRemoved(i + 1);
                }
            }
            return true;
        });
        menu.show();
    }

    /**
     * Puts loaded history (oldest first) above the messages shown, which came after it, and scrolls
     * to the newest.
     */
    public void addHistory(List<MessageInfo> list) {
        messages.addAll(0, list);
        adapter.notifyItemRangeInserted(1, list.size());
        scrollToEnd();
    }

    public void addMessage(MessageInfo info) {
        messages.add(info);
        adapter.notifyItemInserted(messages.size());
        scrollToEnd();
    }

    /** Redraws the message (its send status changed). */
    public void updateMessage(MessageInfo info) {
        int i = messages.indexOf(info);
        if (i >= 0) adapter.notifyItemChanged(i + 1);
    }

    public void scrollToEnd() {
        scrollToPosition(messages.size());
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // This header row is only a blank 8 dp spacer in this stub, while TUIKit's header
                // row shows a loading indicator when older history is fetched as the list is
                // pulled to its top, which this stub never does.
                View spacer = new View(parent.getContext());
                spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (8 * getResources().getDisplayMetrics().density)));
                return new ViewHolder(spacer) {
                };
            }
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) ((MessageHolder) holder).bind(messages.get(position - 1));
        }
    }

    private class MessageHolder extends ViewHolder implements ICustomMessageViewGroup {
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final LinearLayout column;
        final FrameLayout content;
        final TextView status;

        MessageHolder(View itemView) {
            super(itemView);
            leftAvatar = itemView.findViewById(R.id.tuikit_msg_left_avatar);
            rightAvatar = itemView.findViewById(R.id.tuikit_msg_right_avatar);
            column = itemView.findViewById(R.id.tuikit_msg_column);
            content = itemView.findViewById(R.id.tuikit_msg_content);
            status = itemView.findViewById(R.id.tuikit_msg_status);
        }

        void bind(MessageInfo info) {
            boolean self = info.isSelf();
            ImageView avatar = self ? rightAvatar : leftAvatar;
            leftAvatar.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            rightAvatar.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            column.setGravity(self ? Gravity.END : Gravity.START);
            loadAvatar(avatar, info);
            avatar.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onUserIconClick(v, getAdapterPosition(), info);
            });

            // Only a failed send gets a mark here, and it is a plain "!" text; a message still
            // sending shows nothing, whereas TUIKit shows a progress spinner while sending and an
            // error icon on failure.
            status.setVisibility(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
            status.setText("!");

            content.removeAllViews();
            content.setBackground(null);
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
                if (customDrawListener != null) customDrawListener.onDraw(this, info);
                if (content.getChildCount() == 0) content.addView(textView("[自定义消息]", self));
            } else {
                // Every message that is not custom is drawn as plain text in this stub, whereas
                // TUIKit has separate views for image, audio, video and file messages.
                content.addView(textView(((TIMTextElem) info.getElement()).getText(), self));
            }
            content.setOnLongClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                return true;
            });
        }

        private TextView textView(String text, boolean self) {
            TextView tv = new TextView(itemView.getContext());
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextSize(15);
            tv.setTextColor(0xFF222222);
            tv.setBackgroundColor(self ? 0xFFA9E2FF : 0xFFFFFFFF);
            tv.setText(text);
            return tv;
        }

        private void loadAvatar(ImageView avatar, MessageInfo info) {
            avatar.setClipToOutline(avatarRadiusPx > 0);
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int r = Math.min(avatarRadiusPx, Math.min(view.getWidth(), view.getHeight()) / 2);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
                }
            });
            String user = info.isSelf() ? LocalIM.get().getLoginUser() : info.getFromUser();
            TIMUserProfile profile = user == null ? null : TIMFriendshipManager.getInstance().queryUserProfile(user);
            String url = profile == null ? null : profile.getFaceUrl();
            Glide.with(itemView.getContext()).load(url).placeholder(new ColorDrawable(0xFFDDDDDD)).into(avatar);
        }

        @Override
        public void addMessageContentView(View view) {
            content.addView(view);
        }
    }
}
