// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.entity;

public class EfunPlatformEntity {
    public final String userId, serverId, roleId, roleName, roleLevel, remark;

    public EfunPlatformEntity(String userId, String serverId, String roleId, String roleName,
            String roleLevel, String remark) {
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
    }
}
