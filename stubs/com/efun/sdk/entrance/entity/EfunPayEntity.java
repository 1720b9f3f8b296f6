// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.entity;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.sdk.entrance.constant.EfunPayType;

public class EfunPayEntity {
    public final EfunPayType payType;
    public final String userId, serverId, roleId, roleName, roleLevel, remark, productId, productNum, price;
    public final EfunPayCallBack callBack;

    public EfunPayEntity(EfunPayType payType, String userId, String serverId, String roleId,
            String roleName, String roleLevel, String remark, String productId, String productNum,
            String price, EfunPayCallBack callBack) {
        this.payType = payType;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
        this.productId = productId;
        this.productNum = productNum;
        this.price = price;
        this.callBack = callBack;
    }
}
