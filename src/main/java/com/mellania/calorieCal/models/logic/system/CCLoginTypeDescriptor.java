/*
 * Describes one login choice by a numeric type code, a display name and two flags. Instances come
 * only from the four static factories, which pass codes 16, 2, 0 and 1 to the private constructor.
 * Each one starts available, and isLastLoginType stays false until a caller sets it.
 */
package com.mellania.calorieCal.models.logic.system;

public class CCLoginTypeDescriptor {
    public String name;
    public int loginType;
    public boolean isAvailable;

    public boolean isLastLoginType;

    /**
     * Codes 2, 0, 1 and 16 each get a fixed display string. Any other code leaves name null, but
     * none of the factories passes such a code.
     */
    private CCLoginTypeDescriptor(int loginType) {
        this.loginType = loginType;
        this.isAvailable = true;
        switch (loginType) {
            case 2:
                this.name = "手机号注册/登录";
                break;
            case 0:
                this.name = "微信登录";
                break;
            case 1:
                this.name = "微博登录";
                break;
            case 16:
                this.name = "其他登录方式 >";
                break;

        }
    }

    public static CCLoginTypeDescriptor otherTypeDescriptor() {
        return new CCLoginTypeDescriptor(16);
    }

    public static CCLoginTypeDescriptor phoneTypeDescriptor() {
        return new CCLoginTypeDescriptor(2);
    }

    public static CCLoginTypeDescriptor wechatTypeDescriptor() {
        return new CCLoginTypeDescriptor(0);
    }

    public static CCLoginTypeDescriptor weiboTypeDescriptor() {
        return new CCLoginTypeDescriptor(1);

    }
}
