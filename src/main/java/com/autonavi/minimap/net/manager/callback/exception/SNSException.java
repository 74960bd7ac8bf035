/*
 * Server exception for the account and social-login service that turns its numeric error code into
 * a Chinese message for display. The code and message are handed to ServerException.
 * getLocalizedMessage then ignores the stored message and picks its text only from the inherited
 * code.
 */
package com.autonavi.minimap.net.manager.callback.exception;

import com.autonavi.sdk.http.app.ServerException;

public class SNSException extends ServerException {

    /**
     * Both values go to the superclass; the switch below reads the inherited code field.
     */
    public SNSException(int code, String msg) {
        super(code, msg);
    }

    /**
     * Any code not listed, for example 6 or 100, falls to the default "server busy, try again
     * later" text, which codes 0, 2 and 61 also use.
     */
    @Override
    public String getLocalizedMessage() {
        String msg;
        switch (code) {
            case 0:
                msg = "服务器忙，请稍后重试";
                break;
            case 1:
                // Code 1 returns an empty string, so a caller that shows this message shows
                // nothing.
                msg = "";
                break;
            case 2:
                msg = "服务器忙，请稍后重试";
                break;
            case 3:
                msg = "格式不正确，请重新输入";
                break;
            case 4:
                msg = "签名错误";
                break;
            case 5:
                msg = "认证过期";
                break;
            case 7:
                msg = "验证不存在";
                break;
            case 14:
                msg = "您尚未登录";
                break;
            case 15:
                // Codes 15 and 57 describe the allowed formats: a username of 3 to 12 letters,
                // digits or underscores starting with a letter, and a nickname of 3 to 12
                // characters.
                msg = "用户名支持3-12位字母、数字和下划线，以字母开头";
                break;
            case 16:
                msg = "用户名/密码错误，请重试";
                break;
            case 17:
                msg = "验证码不正确，请重新输入";
                break;
            case 20:
                msg = "该用户名已存在，换个用户名试试";
                break;
            case 21:
                msg = "该昵称已存在，换个昵称试试吧";
                break;
            case 23:
                // Codes 23 and 56 return the same wrong-account-or-password text.
                msg = "帐号或密码错误，请重新输入";
                break;
            case 24:
                msg = "Token无效";
                break;
            case 26:
                msg = "该邮箱已被注册或绑定其他帐号";
                break;
            case 27:
                msg = "该手机尚未绑定，请确认手机号输入正确";
                break;
            case 28:
                msg = "该邮箱尚未绑定，请确认邮箱输入正确";
                break;
            case 30:
                msg = "登录过期，请重新登陆后再试";
                break;
            case 35:
                msg = "验证码错误";
                break;
            case 36:
                msg = "该微博帐号已经被绑定，请绑定其他微博帐号";
                break;
            case 39:
                msg = "微博授权成功，请创建高德帐号";
                break;
            case 40:
                msg = "已存在绑定的微博";
                break;
            case 41:
                msg = "超出每分钟最大请求数";
                break;
            case 42:
                msg = "超出每小时最大请求数";
                break;
            case 52:
                msg = "验证码过期，请重新获取";
                break;
            case 53:
                msg = "用户名错误，请重试";
                break;
            case 54:
                msg = "邮箱错误，请重新输入";
                break;
            case 55:
                msg = "手机号错误，请重新输入";
                break;
            case 56:
                msg = "帐号或密码错误，请重新输入";
                break;
            case 57:
                msg = "昵称为3-12个字符，支持中文、英文、数字";
                break;
            case 58:
                msg = "该淘宝帐号已被绑定";
                break;
            case 59:
                msg = "淘宝授权已成功，请创建高德帐号";
                break;
            case 61:
                msg = "服务器忙，请稍后重试";
                break;
            case 79:
                msg = "沃+授权成功，请创建高德帐号";
                break;
            case 88:
                msg = "该QQ帐号尚未绑定";
                break;
            case 89:
                msg = "该QQ帐号已经被绑定";
                break;
            case 90:
                msg = "已存在绑定的QQ";
                break;
            case 91:
                msg = "读取QQ帐号信息错误";
                break;
            case 113:
                // Code 113 reports that the user already submitted a comment.
                msg = "您已评论，请勿重复提交。";
                break;
            default:
                msg = "服务器忙，请稍后重试";
                break;

        }
        return msg;
    }

}
