/*
 * Role data that the game fills in: checkRoleInfo rebuilds errorMsg on each call and reports every
 * failing field in one message, and toMap renames the fields for the request.
 */
package com.cyvifen.sdk.open;

import com.cyvifen.ErrorReporter;
import com.cyvifen.OrderInfoBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data reported by the game; all values are strings, and checkRoleInfo must pass before the
 * role is used.
 */
public class CyvifenRoleInfo extends OrderInfoBase {
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String serverID;
    public String serverName;
    /**
     * 角色创建时间，时间戳
     */
    public String createTime;

    public boolean checkRoleInfo() {
        // Reset first so messages from an earlier call don't remain; without it a corrected role
        // would still be refused.
        errorMsg = "";
        if (isEmpty(roleID)) {
            errorMsg += "roleID字段不能为空\n";
        }

        if (isEmpty(roleName)) {
            errorMsg += "roleName字段不能为空\n";
        }

        // isNumber needs one or more digits and nothing else: "12" passes, while "", "-1", "1.5"
        // and null fail.
        if (!isNumber(roleLevel)) {
            errorMsg += "roleLevel字段必须纯数字的字符串，当前传入：" + roleLevel + "\n";
        }

        if (!isNumber(serverID)) {
            errorMsg += "serverID字段必须为纯数字的字符串，当前传入：" + serverID + "\n";
        }

        if (isEmpty(serverName)) {
            errorMsg += "serverName字段不能为空\n";
        }

        // Only exactly 10 or 13 digits pass; an 11- or 12-digit value, or null, fails.
        if (!isTimeStamp(createTime)) {
            errorMsg += "createTime必须为时间戳的字符串\n";
        }

        // Every check runs before this point, so one report lists each bad field on its own line.
        if (!errorMsg.isEmpty()) {
            ErrorReporter.report(errorMsg + "请按文档接入！");
            return false;
        }
        return true;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Maps fields to the request key names of unite/RoleLogUp.
     */
    public Map<String, String> toMap() {
        // Values go in as stored: a 13-digit createTime stays in milliseconds and a null field
        // maps to null.
        Map<String, String> map = new HashMap<>();
        map.put("role_id", roleID);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("server_id", serverID);
        map.put("server_name", serverName);
        map.put("create_time", createTime);
        return map;
    }

    @Override
    public String toString() {
        // Includes errorMsg, so the text also shows what the last check refused.
        return "CyvifenRoleInfo{" +
                "roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
