/*
 * Stand-in for RongCloud IM's kit (a chat service, not rebuilt here). It lets the app's code run:
 * connect succeeds for a non-empty token, users and discussions are kept in memory, and so are the
 * conversations (a discussion's too) and inserted messages of each connected user. start*Chat
 * and createDiscussionChat record the chat in the conversation list and open it by the uri
 * rong://<package>/conversation/<type>?targetId=…&title=…, which the app hosts.
 * Every callback is answered on the main thread.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    /** Looks up a user the cache does not hold. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheProvidedUserInfo;

    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private final Map<String, UserInfo> users = new LinkedHashMap<>();
    private final Map<String, Discussion> discussions = new LinkedHashMap<>();
    /** Each user's conversations, most recent last; the key is type name + ":" + target id. */
    private final Map<String, LinkedHashMap<String, Conversation>> conversationsByUser = new HashMap<>();
    private final List<Runnable> conversationObservers = new ArrayList<>();
    private int lastId;

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    /**
     * Connects with a token from the app's server. A non-empty token connects; its user is the id
     * in the stand-in server's "token-USERID-N" form, or the whole token otherwise.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = getInstance();
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    im.status = ConnectionStatus.DISCONNECTED;
                    callback.onTokenIncorrect();
                    return;
                }
                String[] parts = token.split("-");
                im.currentUserId = parts.length == 3 && parts[0].equals("token") ? parts[1] : token;
                im.status = ConnectionStatus.CONNECTED;
                im.notifyConversationObservers();
                callback.onSuccess(im.currentUserId);
            }
        });
    }

    public void disconnect() {
        status = ConnectionStatus.DISCONNECTED;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        notifyConversationObservers();
    }

    /** The cached user, else the provider's answer (cached when the provider was set so). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheProvidedUserInfo) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, targetId, title);
    }

    /** Records the chat and opens it by its uri. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        recordChat(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Creates a discussion of the connected user and the given members (empty ids are left out)
     * and starts its chat.
     */
    public void createDiscussionChat(final Context context, List<String> userIds, final String title,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        final List<String> members = new ArrayList<>();
        if (currentUserId != null) {
            members.add(currentUserId);
        }
        for (String id : userIds) {
            if (!TextUtils.isEmpty(id) && !members.contains(id)) {
                members.add(id);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (status != ConnectionStatus.CONNECTED) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else if (TextUtils.isEmpty(title) || members.size() < 2) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                } else {
                    String id = "discussion-" + (++lastId);
                    discussions.put(id, new Discussion(id, title, currentUserId, members));
                    startDiscussionChat(context, id, title);
                    callback.onSuccess((Object) id);
                }
            }
        });
    }

    public void addMemberToDiscussion(final String discussionId, final List<String> userIds,
                                      final RongIMClient.OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Discussion discussion = memberDiscussion(discussionId, callback);
                if (discussion != null) {
                    for (String id : userIds) {
                        if (!TextUtils.isEmpty(id) && !discussion.getMemberIdList().contains(id)) {
                            discussion.getMemberIdList().add(id);
                        }
                    }
                    callback.onSuccess();
                }
            }
        });
    }

    public void removeMemberFromDiscussion(final String discussionId, final String userId,
                                           final RongIMClient.OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Discussion discussion = memberDiscussion(discussionId, callback);
                if (discussion == null) {
                    return;
                }
                if (discussion.getMemberIdList().remove(userId)) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_IN_DISCUSSION);
                }
            }
        });
    }

    /** The connected user leaves the discussion, and its conversation leaves the list. */
    public void quitDiscussion(final String discussionId, final RongIMClient.OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Discussion discussion = memberDiscussion(discussionId, callback);
                if (discussion == null) {
                    return;
                }
                discussion.getMemberIdList().remove(currentUserId);
                if (discussion.getMemberIdList().isEmpty()) {
                    discussions.remove(discussionId);
                }
                conversations().remove(key(Conversation.ConversationType.DISCUSSION, discussionId));
                notifyConversationObservers();
                callback.onSuccess();
            }
        });
    }

    public void getDiscussion(final String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Discussion discussion = discussions.get(discussionId);
                if (discussion == null) {
                    callback.onError(ErrorCode.UNKNOWN_DISCUSSION);
                } else {
                    callback.onSuccess(new Discussion(discussion.getId(), discussion.getName(),
                            discussion.getCreatorId(), discussion.getMemberIdList()));
                }
            }
        });
    }

    /** Keeps a message in its conversation (made if new) and answers with it. */
    public void insertMessage(final Conversation.ConversationType type, final String targetId,
                              final String senderUserId, final MessageContent content,
                              final RongIMClient.ResultCallback<Message> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(targetId) || content == null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                    return;
                }
                Message message = new Message(++lastId, type, targetId, senderUserId, content,
                        System.currentTimeMillis());
                recordChat(type, targetId, null).getMessages().add(message);
                notifyConversationObservers();
                callback.onSuccess(message);
            }
        });
    }

    /** The connected user's conversations, most recent first. */
    public List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<>(conversations().values());
        Collections.reverse(list);
        return list;
    }

    public void addConversationObserver(Runnable observer) {
        conversationObservers.add(observer);
    }

    public void removeConversationObserver(Runnable observer) {
        conversationObservers.remove(observer);
    }

    /** Moves the conversation to the top of the list, making it if new; a given title replaces the old. */
    private Conversation recordChat(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = conversations().remove(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId, title);
        } else if (title != null) {
            conversation.setConversationTitle(title);
        }
        conversations().put(key(type, targetId), conversation);
        notifyConversationObservers();
        return conversation;
    }

    private LinkedHashMap<String, Conversation> conversations() {
        if (!conversationsByUser.containsKey(currentUserId)) {
            conversationsByUser.put(currentUserId, new LinkedHashMap<String, Conversation>());
        }
        return conversationsByUser.get(currentUserId);
    }

    /** The discussion if it exists and the connected user is in it; else tells the callback why not. */
    private Discussion memberDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        Discussion discussion = discussions.get(discussionId);
        if (discussion == null) {
            callback.onError(ErrorCode.UNKNOWN_DISCUSSION);
            return null;
        }
        if (!discussion.getMemberIdList().contains(currentUserId)) {
            callback.onError(ErrorCode.NOT_IN_DISCUSSION);
            return null;
        }
        return discussion;
    }

    private void notifyConversationObservers() {
        for (Runnable observer : new ArrayList<>(conversationObservers)) {
            observer.run();
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
