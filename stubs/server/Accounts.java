// Part of the stub shop server (ShopServer), standing in for the shop API's account actions:
// password and verify-code login, register, device login. Verify codes go to System.out (the SMS).
package server;

import com.google.gson.JsonObject;

import static server.ShopServer.*;

final class Accounts {
    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    /** LoginReq (username: the mobile number or user name, password). */
    Object login(Call c) {
        JsonObject user = store.find(store.users, "mobile", c.text("username"));
        if (user == null) user = store.find(store.users, "username", c.text("username"));
        if (user == null || !s(user, "password").equals(c.text("password"))) throw new Refused("400", "手机号或密码错误");
        return session(user);
    }

    /** GetVerificationReq (mobileno): makes a code, printed to the log as the SMS it stands for. */
    Object sendVerifyCode(Call c) {
        String mobile = c.text("mobileno");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refused("400", "手机号码格式不正确");
        store.newVerifyCode(mobile);
        return map();
    }

    /** VerifyCodeLoginReq (mobileno, verifcode): logs in, opening an account for a new number. */
    Object verifyCodeLogin(Call c) {
        String mobile = c.text("mobileno");
        String code = store.verifyCodes.get(mobile);
        if (code == null || !code.equals(c.text("verifcode"))) throw new Refused("400", "验证码错误");
        store.verifyCodes.remove(mobile);
        JsonObject user = store.find(store.users, "mobile", mobile);
        if (user == null) user = newUser(mobile);
        return session(user);
    }

    /** RegisterReq (mobileno, verifcode, invitecode): opens an account for a new number; an invite code, if given, must be a user's. */
    Object register(Call c) {
        String mobile = c.text("mobileno");
        String code = store.verifyCodes.get(mobile);
        if (code == null || !code.equals(c.text("verifcode"))) throw new Refused("400", "验证码错误");
        if (store.find(store.users, "mobile", mobile) != null) throw new Refused("400", "该手机号已注册");
        String invite = c.text("invitecode");
        if (!isBlank(invite) && store.find(store.users, "invite_code", invite) == null) throw new Refused("400", "邀请码不存在");
        store.verifyCodes.remove(mobile);
        return session(newUser(mobile));
    }

    JsonObject newUser(String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", store.nextId());
        user.addProperty("mobile", mobile);
        user.addProperty("password", store.hex(12));
        user.addProperty("username", mobile.substring(0, 3) + "****" + mobile.substring(7));
        user.addProperty("ispromoter", 0);
        user.addProperty("invite_code", "LV" + user.get("user_id").getAsInt());
        user.addProperty("points", 0);
        store.users.add(user);
        return user;
    }

    /** LoginRes.Data of a new session of the user. */
    Object session(JsonObject user) {
        int id = i(user, "user_id");
        String himg = s(user, "user_himg");
        return map("token", store.newToken(id), "userid", id, "username", s(user, "username"),
                "mobile", s(user, "mobile"), "user_himg", himg == null ? null : himg.startsWith("http") ? himg : store.image(himg),
                "ispromoter", i(user, "ispromoter"));
    }

    /** UpdataHeadIconReq (himg): the logged-in user's head icon becomes that (uploaded) picture's address. */
    Object setHeadIcon(Call c) {
        String himg = c.text("himg");
        if (isBlank(himg)) throw new Refused("400", "头像不能为空");
        store.find(store.users, "user_id", c.userId).addProperty("user_himg", himg);
        return map();
    }

    /** DevLoginReq (deviceid): a token for the device, before or without a user. */
    Object deviceLogin(Call c) {
        if (c.text("deviceid") == null) throw new Refused("400", "缺少设备号");
        return map("token", store.newToken(0));
    }
}
