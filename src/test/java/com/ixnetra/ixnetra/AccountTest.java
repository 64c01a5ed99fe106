/*
 * Robolectric tests that drive the account screens through the Screens helpers against the
 * GameServer stub. They cover how Expired routes by its extra, sign-up, cell verification, log-in,
 * package orders, settings, the contact form, and how forms behave with empty fields, a stopped
 * server or no network. Tests build on one another's helpers such as signUpAndVerify, and they
 * read the stored token through sp().
 */
package com.ixnetra.ixnetra;

import android.app.Dialog;
import android.content.Intent;

import com.ixnetra.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixnetra.ixnetra.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sign-up and purchase prompt, sign-up, verification, log-in, packages, settings, contact. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void expiredOpensSignupOrLoginOrPackagesByMode() {
        // The same button opens Signup when expired is false and Packages when it is true.
        Expired signUp = open(Expired.class, new Intent().putExtra("expired", false));
        tap(signUp, R.id.imageView10);
        assertOpened(Signup.class, next(signUp));
        // With no extra at all, the second button opens Login.
        Expired logIn = open(Expired.class);
        tap(logIn, R.id.imageView13);
        assertOpened(Login.class, next(logIn));
        Expired buy = open(Expired.class, new Intent().putExtra("expired", true));
        tap(buy, R.id.imageView10);
        assertOpened(Packages.class, next(buy));
        Expired back = open(Expired.class);
        tap(back, R.id.back);
        assertTrue(back.isFinishing());
    }

    @Test
    public void signupReachesVerifyCellAndATakenCellShowsTheServersMessage() {
        Signup signup = open(Signup.class);
        type(signup, R.id.family, "احمدی");
        type(signup, R.id.email, "09120000001");
        type(signup, R.id.text, "secret");
        tap(signup, R.id.send_btn);
        Intent verify = next(signup);
        assertOpened(VerifyCell.class, verify);
        assertEquals("09120000001", verify.getStringExtra("cell"));

        // Family is left empty this time and the request still reaches the server, so Signup does
        // not require it.
        Signup again = open(Signup.class);
        type(again, R.id.email, "09120000001");
        type(again, R.id.text, "other");
        tap(again, R.id.send_btn);
        // A cell number already taken opens no screen; the server's message appears in a dialog
        // instead.
        assertNull(next(again));
        assertEquals("این شماره همراه قبلا ثبت نام شده است.", dialogMessage());
    }

    @Test
    public void theTextedCodeStoresATokenAndSyncsAgainAWrongOneDoesNot() {
        Signup signup = open(Signup.class);
        type(signup, R.id.email, "09120000002");
        type(signup, R.id.text, "secret");
        tap(signup, R.id.send_btn);
        Intent intent = next(signup);
        // Both VerifyCell screens reuse one intent, so they carry the same cell extra.
        VerifyCell wrong = open(VerifyCell.class, intent);
        type(wrong, R.id.code, "1");
        tap(wrong, R.id.send_btn);
        assertEquals("کد تایید درست نیست.", dialogMessage());
        // A wrong code leaves the stored token empty.
        assertEquals("", sp().getString("token", ""));

        VerifyCell verify = open(VerifyCell.class, intent);
        // GameServer.texts holds the code that the stub sent to each cell number.
        type(verify, R.id.code, GameServer.texts.get("09120000002"));
        tap(verify, R.id.send_btn);
        assertFalse(sp().getString("token", "").equals(""));
        Intent splash = next(verify);
        assertOpened(Splash.class, splash);
        // Running the Splash from the intent ends in Main and stores the user row with
        // cellverified set.
        assertOpened(Main.class, next(open(Splash.class, splash)));
        assertTrue(userProps.listAll(userProps.class).get(0).cellverified);
    }

    @Test
    public void logInStoresATokenAndSyncsAWrongPasswordDoesNot() {
        signUpAndVerify("09120000003", "secret");
        // Clearing the preferences drops the token from verification, so the log-in starts signed
        // out.
        sp().edit().clear().commit();
        Login wrong = open(Login.class);
        type(wrong, R.id.email, "09120000003");
        type(wrong, R.id.text, "nope");
        tap(wrong, R.id.send_btn);
        assertEquals("شماره همراه یا رمز عبور درست نیست.", dialogMessage());
        assertEquals("", sp().getString("token", ""));

        Login login = open(Login.class);
        type(login, R.id.email, "09120000003");
        type(login, R.id.text, "secret");
        tap(login, R.id.send_btn);
        // The stored token must be the one the stub holds for the account.
        assertEquals(GameServer.accounts.get("09120000003").optString("token"), sp().getString("token", ""));
        assertOpened(Splash.class, next(login));
    }

    @Test
    public void aPackageOrderOpensThePaymentLinkAndDiscountOpensTheOrderPage() {
        signUpAndVerify("09120000004", "secret");
        Packages packages = open(Packages.class);
        tapItem(packages, 0);
        Intent pay = next(packages);
        assertOpened(Landing.class, pay);
        // The payment url is the package link with the stored token as a query parameter.
        assertEquals("https://games.example/pay/month1?token=" + sp().getString("token", ""), pay.getStringExtra("url"));
        tap(packages, R.id.discount);
        assertEquals(app().getString(R.string.order_url), next(packages).getStringExtra("url"));
        // The discount button opens the order page and closes Packages.
        assertTrue(packages.isFinishing());
    }

    @Test
    public void anEmptyLinkOrABadOrderReplyGivesAToastAndNoPackagesCloses() {
        // With no token, ordering a package gives the error toast and opens nothing.
        launch();
        Packages noToken = open(Packages.class);
        tapItem(noToken, 0);
        assertNull(next(noToken));
        assertEquals("خطایی رخ داده است. لطفا مجددا تلاش کنید.", ShadowToast.getTextOfLatestToast());

        signUpAndVerify("09120000005", "secret");
        packageProps month = packageProps.listAll(packageProps.class).get(0);
        // Renaming the package to an unknown uniquename makes the server's reply unusable. That
        // path gives the same toast.
        month.uniquename = "gone";
        month.save();
        // The reset makes sure the toast checked next comes from this tap.
        ShadowToast.reset();
        Packages badReply = open(Packages.class);
        tapItem(badReply, 0);
        assertNull(next(badReply));
        assertEquals("خطایی رخ داده است. لطفا مجددا تلاش کنید.", ShadowToast.getTextOfLatestToast());

        packageProps.deleteAll(packageProps.class);
        // With no packages stored, Packages closes with its own toast.
        assertTrue(open(Packages.class).isFinishing());
        assertEquals("دریافت بسته ها با خطا مواجه شد!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOffersSignUpSignedOutAndLogOutOrBuySignedIn() {
        // Signed out, the two buttons open Signup and Login.
        Settings out = open(Settings.class);
        tap(out, R.id.imageView6);
        assertOpened(Signup.class, next(out));
        tap(open(Settings.class), R.id.imageView7);
        assertOpened(Login.class, next(out));
        Settings contact = open(Settings.class);
        tap(contact, R.id.imageView17);
        assertOpened(ContactUs.class, next(contact));

        // A token plus isexpired switches the same two buttons to buying and logging out.
        sp().edit().putString("token", "t").putBoolean("isexpired", true).commit();
        Settings buy = open(Settings.class);
        tap(buy, R.id.imageView7);
        assertOpened(Packages.class, next(buy));
        Settings logOut = open(Settings.class);
        tap(logOut, R.id.imageView6);
        assertOpened(Login.class, next(logOut));
        // Logging out removes both keys and opens Login.
        assertFalse(sp().contains("token"));
        assertFalse(sp().contains("isexpired"));
    }

    @Test
    public void aContactMessageIsPostedAndTheSuccessDialogClosesTheScreen() {
        ContactUs contact = open(ContactUs.class);
        type(contact, R.id.family, "مریم");
        type(contact, R.id.email, "maryam@example.com");
        // The ampersand and the Persian text must reach the server's form unchanged in the content
        // field.
        type(contact, R.id.text, "سلام & ممنون");
        tap(contact, R.id.send_btn);
        Map<String, String> form = GameServer.contacts.get(0);
        assertEquals("maryam@example.com", form.get("email"));
        assertEquals("سلام & ممنون", form.get("content"));
        assertEquals("درخواست شما با موفقیت ارسال شد", dialogMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        // idle() runs the pending work from the dialog's button, after which ContactUs finishes.
        idle();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void signupAndContactSayWhenTheServerFails() {
        // With the server stopped, Signup shows its error toast and ContactUs shows its own and
        // stays open.
        GameServer.stop();
        Signup signup = open(Signup.class);
        type(signup, R.id.email, "09120000007");
        type(signup, R.id.text, "secret");
        tap(signup, R.id.send_btn);
        assertNull(next(signup));
        assertEquals("ثبت نام با خطا مواجه شده است.", ShadowToast.getTextOfLatestToast());
        ContactUs contact = open(ContactUs.class);
        type(contact, R.id.email, "maryam@example.com");
        type(contact, R.id.text, "سلام");
        ShadowToast.reset();
        tap(contact, R.id.send_btn);
        assertFalse(contact.isFinishing());
        assertEquals("خطایی رخ داده است. لطفا مجددا تلاش کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsRefuseEmptyFieldsAndSayWhenOffline() {
        Signup signup = open(Signup.class);
        type(signup, R.id.email, "09120000006");
        tap(signup, R.id.send_btn);
        assertEquals("لطفا همه اطلاعات را وارد کنید", ShadowToast.getTextOfLatestToast());
        ContactUs contact = open(ContactUs.class);
        // A contact with only text sends nothing and shows no dialog.
        type(contact, R.id.text, "سلام");
        tap(contact, R.id.send_btn);
        Login login = open(Login.class);
        type(login, R.id.email, "09120000006");
        ShadowToast.reset();
        tap(login, R.id.send_btn);
        assertEquals("لطفا همه اطلاعات را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertNull(dialogMessage());
        // No field check let a request through: the stub has no contacts and no accounts.
        assertTrue(GameServer.contacts.isEmpty());
        assertTrue(GameServer.accounts.isEmpty());

        // Offline, filling the missing field moves each form past the field check to the network
        // message.
        offline();
        String offline = "برای دریافت اطلاعات لطفا اینترنت خود را فعال کنید.";
        type(signup, R.id.text, "secret");
        tap(signup, R.id.send_btn);
        assertEquals(offline, dialogMessage());
        type(contact, R.id.email, "maryam@example.com");
        tap(contact, R.id.send_btn);
        assertEquals(offline, dialogMessage());
        type(login, R.id.text, "secret");
        tap(login, R.id.send_btn);
        assertEquals(offline, dialogMessage());
        // The offline check stops every form before the server gets anything.
        assertTrue(GameServer.contacts.isEmpty());
        assertTrue(GameServer.accounts.isEmpty());
    }
}
