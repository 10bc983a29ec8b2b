// Stand-in for the message hub's SDK class com.teldatro.messagehub.sdk.model.SubsBuilders: only the members this server calls.
package com.teldatro.messagehub.sdk.model;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Starts a {@link MessageRequest} for a channel: jg (push), wbs (websocket) or third (third-party).
 */
public final class SubsBuilders {

    private SubsBuilders() {
    }

    public static Builder jg(String objectType) {
        return new Builder("jg", objectType);
    }

    public static Builder wbs(String objectType) {
        return new Builder("wbs", objectType);
    }

    public static Builder third(String objectType) {
        return new Builder("third", objectType);
    }

    /** Fills a MessageRequest. */
    public static final class Builder {

        private final MessageRequest request = new MessageRequest();

        private Builder(String channel, String objectType) {
            request.setChannel(channel);
            request.setObjectType(objectType);
        }

        public Builder from(String from) {
            request.setFrom(from);
            return this;
        }

        public Builder toUserIdList(List<Integer> userIds) {
            request.setToUserIdList(userIds);
            return this;
        }

        public Builder title(ParamContext title) {
            request.setTitle(title);
            return this;
        }

        public Builder content(ParamContext content) {
            request.setContent(content);
            return this;
        }

        public Builder group(String group) {
            request.setGroup(group);
            return this;
        }

        public Builder tagList(List<String> tags) {
            request.setTagList(tags);
            return this;
        }

        public Builder messageBody(MessageBody body) {
            request.setMessageBody(body);
            return this;
        }

        public Builder locale(Locale locale) {
            request.setLocale(locale);
            return this;
        }

        public Builder client(String... clients) {
            request.setClients(Arrays.asList(clients));
            return this;
        }

        public Builder messageType(String messageType) {
            request.setMessageType(messageType);
            return this;
        }

        public Builder thirdMessage(ThirdMessage thirdMessage) {
            request.setThirdMessage(thirdMessage);
            return this;
        }

        public Builder mcTitle(ParamContext title) {
            request.setMcTitle(title);
            return this;
        }

        public Builder mcContent(ParamContext content) {
            request.setMcContent(content);
            return this;
        }

        public Builder mcDescription(String description) {
            request.setMcDescription(description);
            return this;
        }

        public Builder mcCategory(String category) {
            request.setMcCategory(category);
            return this;
        }

        public Builder mcObjectType(String objectType) {
            request.setMcObjectType(objectType);
            return this;
        }

        public Builder mcHidden(boolean hidden) {
            request.setMcHidden(hidden);
            return this;
        }

        public MessageRequest build() {
            return request;
        }
    }
}
