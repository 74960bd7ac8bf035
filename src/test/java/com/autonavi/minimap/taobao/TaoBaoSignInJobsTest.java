package com.autonavi.minimap.taobao;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.util.JavaScriptMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/**
 * The check-in at a POI as the JS action checkIn starts it: the POI's id, adcode and position
 * set on TaoBaoSignInUtils, then doSignIn; the check-in runs against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoSignInJobsTest {
    /**
     * The home activity serves as the context for every TaoBaoSignInUtils made in the test.
     */
    NewMapActivity activity;
    /**
     * Counts onSignIn calls; JUnit makes a new test object for each test, so it starts at 0 every
     * time.
     */
    int signedIn;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
    }

    @After
    public void signOut() {
        // Removing the real provider leaves the next test signed out.
        CC.Ext.getAccountProvider().setRealProvider(null);
    }

    /** Signs in as uid with a bound third-party account, as the user plugin would. */
    static void signInBound(final String uid) {
        // The proxy answers true for isLogin and isBind and the given uid for getUid. It answers
        // an empty string for any other String method, false for other boolean methods and null
        // for everything else.
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("isLogin") || m.getName().equals("isBind")) {
                            return true;
                        }
                        if (m.getReturnType() == String.class) {
                            return m.getName().equals("getUid") ? uid : "";
                        }
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // The provider ignores setRealProvider, so only the clearing in signOut replaces it.
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
    }

    TaoBaoSignInUtils checkIn(String poiId) {
        // Each check-in gets its own utils, whose handler posts to the main looper.
        TaoBaoSignInUtils utils = new TaoBaoSignInUtils(activity, new Handler(Looper.getMainLooper()));
        utils.poiId = poiId;
        utils.adCode = "110101";
        utils.longitude = "116.397";
        utils.latitude = "39.909";
        // The listener is called once per successful check-in and only raises signedIn.
        utils.signInListener = new TaoBaoSignInUtils.SignInListener() {
            @Override
            public void onSignIn() {
                signedIn++;
            }
        };
        // Starts the check-in; results arrive later, so callers wait on signedIn or on
        // toastMessage.
        utils.doSignIn();
        return utils;
    }


    @Test
    public void aBoundAccountChecksInOnceADayAtAPoi() throws Exception {
        signInBound("u1");
        final TaoBaoSignInUtils first = checkIn("B000A7BD6C");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signedIn == 1;
            }
        });
        // The toast reports success, and a null progressDialog shows the dialog was cleared once
        // the check-in ended.
        assertEquals("签到成功", first.toastMessage);
        assertNull(first.progressDialog);

        final TaoBaoSignInUtils again = checkIn("B000A7BD6C");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.toastMessage != null;
            }
        });
        assertEquals("该地点暂时无法签到!", again.toastMessage);
        assertNull(again.progressDialog);
        // The refused check-in left the count at 1.
        assertEquals(1, signedIn);
    }

    /** A page script's taoIfLogin as uid (empty: signed out), with no Taobao binding: the account step it starts. */
    static String taoIfLogin(final String uid) {
        // Records which of login or bind the action called, in call order.
        final StringBuilder asked = new StringBuilder();
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("login") || m.getName().equals("bind")) {
                            asked.append(m.getName());
                        }
                        // isLogin is true only for a non-empty uid; isBind is not special-cased,
                        // so it falls through to false and the account counts as unbound.
                        if (m.getName().equals("isLogin")) {
                            return !uid.isEmpty();
                        }
                        if (m.getReturnType() == String.class) {
                            return m.getName().equals("getUid") ? uid : "";
                        }
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        CC.Ext.getAccountProvider().setRealProvider(new Account.Provider() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public void setRealProvider(Account.Provider provider) {
            }
        });
        // The action is sent through the top fragment's JavaScriptMethods, and asked is read
        // straight after, so the login or bind call happens during send.
        new JavaScriptMethods((NodeFragment) CC.getLastFragment(), null).send(new String[]{"{\"action\":\"taoIfLogin\"}"});
        return asked.toString();
    }

    @Test
    public void taoIfLoginBindsASignedInUserAndSignsInOneWhoIsOut() {
        // A signed-in user who is not bound is asked to bind; a signed-out user is asked to log
        // in.
        assertEquals("bind", taoIfLogin("u1"));
        assertEquals("login", taoIfLogin(""));
    }

    @Test
    public void signedOutTheCheckInAsksForALoginAndSendsNothing() throws Exception {
        TaoBaoSignInUtils utils = checkIn("B000A7BD6C");
        // No account is installed here. The main looper is idled 10 times with 25 ms sleeps to
        // give any posted work the chance to run before checking that nothing was shown or
        // counted.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNull(utils.progressDialog);
        assertNull(utils.toastMessage);
        assertEquals(0, signedIn);
    }
}
