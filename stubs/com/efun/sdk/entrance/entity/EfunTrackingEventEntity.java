// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.entity;

import android.os.Bundle;

public class EfunTrackingEventEntity {
    public String event, roleId, roleName, roleLevel, serverId, serverName, userId;
    public int channel;
    public Bundle extraData;

    public static class TrackingEventBuilder {
        private final EfunTrackingEventEntity entity = new EfunTrackingEventEntity();

        public TrackingEventBuilder(String event) {
            entity.event = event;
        }

        public TrackingEventBuilder setRoleInfo(String roleId, String roleName, String roleLevel) {
            entity.roleId = roleId;
            entity.roleName = roleName;
            entity.roleLevel = roleLevel;
            return this;
        }

        public TrackingEventBuilder setServerInfo(String serverId, String serverName) {
            entity.serverId = serverId;
            entity.serverName = serverName;
            return this;
        }

        public TrackingEventBuilder setTrackingChannel(int channel) {
            entity.channel = channel;
            return this;
        }

        public TrackingEventBuilder setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public TrackingEventBuilder setExtraData(Bundle extraData) {
            entity.extraData = extraData;
            return this;
        }

        public EfunTrackingEventEntity build() {
            return entity;
        }
    }
}
