// Stand-in for the AIHelp SDK's net.aihelp.config.UserConfig.
package net.aihelp.config;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String userTags;
    private final String serverId;
    private final String customData;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        userTags = b.userTags;
        serverId = b.serverId;
        customData = b.customData;
    }

    @Override
    public String toString() {
        return "userId=" + userId + " userName=" + userName + " userTags=" + userTags
                + " serverId=" + serverId + " customData=" + customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String userTags;
        private String serverId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
