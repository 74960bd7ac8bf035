/*
 * Robolectric tests that reach the car-owner pages by number through
 * IOpenDriveFragment.startFragment, passing a NodeFragmentBundle whose Callback receives the
 * page's answer, then check what CC.getLastFragment holds. Tests that load data start AppServer
 * and StartTest.startToHome first. Tests that need an owner call signIn, which installs a proxy
 * account, and signOut runs after every test to remove it. forgetLocalCopies clears the car-owner
 * singletons and the database, so a page opened again has to load from the server. The last two
 * tests send navigation intents through IntentController and the drive intent dispatcher and read
 * the "navi:" string stored under NAVI_DATA.
 */
package com.autonavi.minimap.drive;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.carowner.common.CarBindingInfoFragment;
import com.autonavi.carowner.common.CarDateSelectDialogFragment;
import com.autonavi.carowner.common.CarInputOwnerNameFragment;
import com.autonavi.carowner.common.CarStyleSelectionFragment;
import com.autonavi.carowner.owner.AnnualInspectionReminderFragment;
import com.autonavi.carowner.owner.CitySelectionFragment;
import com.autonavi.common.Account;
import com.autonavi.common.CC;
import com.autonavi.common.widget.CleanableEditText;
import com.autonavi.common.Callback;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.intent.IntentController;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.CarOwnerInfoManager;
import unnamed.DatabaseReset;
import unnamed.DrivingRemindDataManager;

/**
 * The drive jobs as the program reaches them: the car pages opened by number, and navigation links
 * and home-screen shortcuts through the main activity's intent controller.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {
    /** The car navigation page and the key it reads its "navi:" destination under. */
    static final String NAVI_PAGE = "com.autonavi.navi.AutoNaviFragment";
    /**
     * The key is the page's class name with ".data" appended, so it reads
     * "com.autonavi.navi.AutoNaviFragment.data".
     */
    static final String NAVI_DATA = NAVI_PAGE + ".data";

    @Test
    public void carPagesOpenByTheirNumber() {
        // Home must be started first so CC has an activity and a fragment stack for the opened
        // pages to land on.
        StartTest.startToHome();
        IOpenDriveFragment open = CC.getService(IOpenDriveFragment.class);
        // No source page and no bundle; only the number chooses the page, and 17 must give the
        // binding-info page.
        open.startFragment(null, 17, null);
        // The page change is posted to the main looper; without idling, getLastFragment would
        // still return the previous page.
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CarBindingInfoFragment);
        open.startFragment(null, 7, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CitySelectionFragment);
        // A number without a page opens nothing.
        open.startFragment(null, 12, null);
        ShadowLooper.idleMainLooper();
        // Number 12 left the city page from number 7 on top, which shows that nothing new was
        // pushed.
        assertTrue(CC.getLastFragment() instanceof CitySelectionFragment);
    }

    @Test
    public void cityListOffersTheServiceCitiesAndHandsTheChoiceBack() throws Exception {
        // The city page loads its list from the server, so AppServer must be running before the
        // page opens.
        AppServer.start();
        StartTest.startToHome();
        // A one-element array lets the anonymous Callback hand its result back to the test body.
        final JSONObject[] chosen = new JSONObject[1];
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The page shows cityName as the current city (checked below), and the "_action" value
        // comes back in the chosen result.
        bundle.putString("_action", "city");
        bundle.putString("cityName", "北京市");
        bundle.putString("adcode", "110000");
        bundle.putObject("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                chosen[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
        CC.getService(IOpenDriveFragment.class).startFragment(null, 7, bundle);
        ShadowLooper.idleMainLooper();
        CitySelectionFragment page = (CitySelectionFragment) CC.getLastFragment();
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.current_city_content)).getText().toString());
        ListView list = (ListView) page.getView().findViewById(R.id.city_list);
        // The adapter is set only after the cities arrive in the background. The loop idles up to
        // 200 times with 25 ms sleeps, about 5 seconds, and then the count assert fails.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The five cities of the stand-in (car_service_cities.txt); Shanghai is the second.
        assertEquals(5, list.getAdapter().getCount());
        // A row view is built at position 1 straight from the adapter, and its title is clicked
        // directly instead of the list item.
        TextView shanghai = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals("上海市", shanghai.getText().toString());
        shanghai.performClick();
        ShadowLooper.idleMainLooper();
        // The callback gets the chosen city's adcode, the bundle's "_action" echoed back, and a
        // longitude within 0.1 of 121.47.
        assertEquals("310000", chosen[0].getString("adcode"));
        assertEquals("city", chosen[0].getString("_action"));
        assertEquals(121.47, chosen[0].getDouble("lon"), 0.1);
        // Choosing a city closes the page, so it is no longer on top.
        assertFalse(CC.getLastFragment() instanceof CitySelectionFragment);
    }

    @After
    public void signOut() {
        // Clearing the real provider undoes signIn so the next test starts logged out; the annual
        // inspection test also calls this midway to log out.
        CC.Ext.getAccountProvider().setRealProvider(null);
    }


    /** The user plugin's account, logged in as the given owner (a test's own call). */
    static void signIn(final String uid) {
        // A dynamic proxy stands in for Account. isLogin returns true, getUid returns the given
        // uid, other String methods return "", other boolean methods return false, and all
        // remaining methods return null.
        final Account account = (Account) Proxy.newProxyInstance(Account.class.getClassLoader(),
                new Class<?>[] {Account.class}, (proxy, m, args) -> {
                    if (m.getName().equals("isLogin")) {
                        return true;
                    }
                    if (m.getReturnType() == String.class) {
                        return m.getName().equals("getUid") ? uid : "";
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The provider always returns the proxy; its setRealProvider does nothing, so only the
        // outer setRealProvider call in signOut removes it.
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

    /** Drops the app's database and the car-owner singletons that keep it. */
    static void forgetLocalCopies() throws Exception {
        // The singletons are reset before the database file is deleted, so none of them keeps data
        // read from the old file.
        DatabaseReset.reset(DrivingRemindDataManager.class, CarOwnerInfoManager.class);
        RuntimeEnvironment.getApplication().deleteDatabase("aMap.db");
    }

    /** The annual inspection reminder as the car-owner page's push guide opens it (type 9). */
    static AnnualInspectionReminderFragment openAnnualInspection(final JSONObject[] answer) throws Exception {
        // The page is number 9, and the bundle sets _action "remind", type 2 and push true. The
        // answer array gets the page's callback result, which the test reads for flag and type.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("_action", "remind");
        bundle.putInt("type", 2);
        bundle.putBoolean("push", true);
        bundle.putObject("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
        CC.getService(IOpenDriveFragment.class).startFragment(null, 9, bundle);
        ShadowLooper.idleMainLooper();
        // The cast throws ClassCastException if the reminder page did not come on top.
        return (AnnualInspectionReminderFragment) CC.getLastFragment();
    }

    @Test
    public void annualInspectionDateChosenOnTheReminderIsKeptForTheOwner() throws Exception {
        // Reset before the server starts so the reminders of an earlier test don't show.
        DatabaseReset.reset(DrivingRemindDataManager.class, CarOwnerInfoManager.class);
        AppServer.start();
        StartTest.startToHome();
        // Reminders are kept per owner, here under uid "owner-9".
        signIn("owner-9");
        final JSONObject[] answer = new JSONObject[1];
        final AnnualInspectionReminderFragment page = openAnnualInspection(answer);
        // The owner's reminders come from the server first: none yet.
        waitUntil(() -> DrivingRemindDataManager.getInstance().drivingInfo != null);
        // Tapping the date row opens CarDateSelectDialogFragment.
        TextView date = (TextView) page.getView().findViewById(R.id.car_owner_annual_inspection_date_selection_transfer);
        date.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CarDateSelectDialogFragment);
        // The wheels start at June of next year.
        CC.getLastFragment().getView().findViewById(R.id.confirm).performClick();
        waitUntil(() -> CC.getLastFragment() == page);
        // The expected text is next year with "年06月"; for a current year Y it is (Y+1) followed by
        // "年06月".
        String chosen = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "年06月";
        assertEquals(chosen, date.getText().toString());
        // The checkbox is tapped before leaving; the answer then has flag 1 and the bundle's type
        // 2.
        page.getView().findViewById(R.id.car_owner_annual_inspection_reminder_checkbox).performClick();
        page.getView().findViewById(R.id.title_btn_left).performClick();
        waitUntil(() -> answer[0] != null);
        assertEquals(1, answer[0].getInt("flag"));
        assertEquals(2, answer[0].getInt("type"));
        // The test waits for the page to close before wiping local data, so no write from it comes
        // after the reset.
        waitUntil(() -> !(CC.getLastFragment() instanceof AnnualInspectionReminderFragment));

        // Opened on a device without the local copy, the reminder comes from the server.
        forgetLocalCopies();
        // A fresh array is used because this opening's answer is not checked.
        final AnnualInspectionReminderFragment again = openAnnualInspection(new JSONObject[1]);
        final TextView shown = (TextView) again.getView().findViewById(R.id.car_owner_annual_inspection_date_selection_transfer);
        // Passes only when the date comes back from the server, since the local copy was deleted.
        waitUntil(() -> chosen.equals(shown.getText().toString()));
        assertTrue(((android.widget.CheckBox) again.getView().findViewById(R.id.car_owner_annual_inspection_reminder_checkbox)).isChecked());

        // Logged out, a date chosen on this reminder or on the driving licence one is still sent.
        signOut();
        // sent must be filled even though no owner is logged in.
        final JSONObject[] sent = new JSONObject[1];
        openAnnualInspection(sent);
        chooseDateAndLeave();
        assertNotNull(sent[0]);
        // Number 16 opens another reminder page with the same view ids; chooseDateAndLeave passes
        // only if it closes after sending.
        CC.getService(IOpenDriveFragment.class).startFragment(null, 16, null);
        ShadowLooper.idleMainLooper();
        chooseDateAndLeave();
    }

    /** Picks the date the wheels offer on the reminder shown and leaves it; it closes once sent. */
    static void chooseDateAndLeave() throws Exception {
        // The reminder page is kept before the date dialog covers it, so the waits can compare by
        // identity.
        final NodeFragment page = CC.getLastFragment();
        page.getView().findViewById(R.id.car_owner_annual_inspection_date_selection_transfer).performClick();
        ShadowLooper.idleMainLooper();
        CC.getLastFragment().getView().findViewById(R.id.confirm).performClick();
        // Confirming closes the dialog and brings the reminder back on top.
        waitUntil(() -> CC.getLastFragment() == page);
        page.getView().findViewById(R.id.title_btn_left).performClick();
        // The back button sends the date, and the page leaves the top once that is done.
        waitUntil(() -> CC.getLastFragment() != page);
    }

    /** The car-owner profile as the car-owner web page's binding action opens it (type 17). */
    static CarBindingInfoFragment openProfile(final JSONObject[] summary) {
        // Number 17 with _action "bind"; the summary array gets the page's callback result when it
        // closes.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("_action", "bind");
        bundle.putObject("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                summary[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
        CC.getService(IOpenDriveFragment.class).startFragment(null, 17, bundle);
        ShadowLooper.idleMainLooper();
        return (CarBindingInfoFragment) CC.getLastFragment();
    }

    @Test
    public void ownerNameEditedOnTheProfileIsKeptOnTheServer() throws Exception {
        // Only the owner-info singleton is reset, so the profile starts empty.
        DatabaseReset.reset(CarOwnerInfoManager.class);
        AppServer.start();
        StartTest.startToHome();
        signIn("owner-17");
        final JSONObject[] summary = new JSONObject[1];
        final CarBindingInfoFragment page = openProfile(summary);
        final TextView name = (TextView) page.getView().findViewById(R.id.owner_name);
        // The server has no record of this owner yet.
        waitUntil(() -> "请填写".equals(name.getText().toString()));
        // Tapping the name row opens CarInputOwnerNameFragment over the profile.
        page.getView().findViewById(R.id.owner_name_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CarInputOwnerNameFragment);
        View input = CC.getLastFragment().getView();
        ((CleanableEditText) input.findViewById(R.id.input_owner_name)).setText("张三");
        // Completing the input returns to the profile, which shows the new name.
        input.findViewById(R.id.complete_button).performClick();
        waitUntil(() -> CC.getLastFragment() == page);
        assertEquals("张三", name.getText().toString());
        page.getView().findViewById(R.id.title_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        // Leaving hands back a summary that echoes _action "bind".
        assertEquals("bind", summary[0].getString("_action"));

        // Opened on a device without the local copy, the profile comes from the server.
        forgetLocalCopies();
        final TextView again = (TextView) openProfile(new JSONObject[1]).getView().findViewById(R.id.owner_name);
        // The name can appear only after the server returns it, because local copies are gone.
        waitUntil(() -> "张三".equals(again.getText().toString()));
    }

    /** Taps the style or brand of the picker's list at the group and row. */
    static void pick(int group, int row) throws Exception {
        // The list fills in the background, so pick waits until there are more groups than the
        // index asked for.
        final ExpandableListView list = (ExpandableListView) CC.getLastFragment().getView().findViewById(R.id.category_list_view);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > group);
        // (group, row) is packed into a child position and then turned into a flat list position;
        // the click passes a null view and id 0.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, row)), 0);
    }

    @Test
    public void brandAndStylePickedOnTheProfileShowThere() throws Exception {
        DatabaseReset.reset(CarOwnerInfoManager.class);
        AppServer.start();
        StartTest.startToHome();
        signIn("owner-102");
        final CarBindingInfoFragment page = openProfile(new JSONObject[1]);
        // The brand row opens the brand list, and picking a brand then opens the style list.
        page.getView().findViewById(R.id.car_brand_view).performClick();
        ShadowLooper.idleMainLooper();
        // Group "B" of the stand-in's brands (car_brands.txt): 宝马, 本田.
        pick(1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof CarStyleSelectionFragment);
        // 本田's styles by maker: 广汽本田, 东风本田 (CR-V).
        pick(1, 0);
        waitUntil(() -> CC.getLastFragment() == page);
        // The profile shows brand and style joined by "-".
        assertEquals("本田-CR-V", ((TextView) page.getView().findViewById(R.id.car_brand)).getText().toString());
    }

    @Test
    public void navigationShortcutOpensCarNavigationToItsPoint() {
        NewMapActivity activity = StartTest.startToHome();
        // A shortcut intent carries the app action, a "navi:" uri of latitude, longitude and four
        // more fields, plus the name and isFromShortcutNavi extras.
        Intent shortcut = new Intent("com.autonavi.minimap.ACTION", Uri.parse("navi:39.914,116.41,1,0,amap,0"));
        shortcut.putExtra("name", "王府井");
        shortcut.putExtra("isFromShortcutNavi", true);
        // A new IntentController bound to the home activity dispatches the intent directly.
        new IntentController(activity).dispatch(shortcut);
        ShadowLooper.idleMainLooper();
        // The class is compared by name because the test does not import the navigation page
        // class.
        assertEquals(NAVI_PAGE, CC.getLastFragment().getClass().getName());
        // The shortcut's data string reaches the page unchanged.
        assertEquals("navi:39.914,116.41,1,0,amap,0",
                CC.getLastFragment().getNodeFragmentArguments().getString(NAVI_DATA));
    }

    @Test
    public void naviLinkIsTakenOnlyWithItsPoint() {
        NewMapActivity activity = StartTest.startToHome();
        // The factory must be registered as a CC service, or the dispatcher can't be obtained.
        IDriveToolFactory factory = CC.getService(IDriveToolFactory.class);
        assertNotNull(factory);
        com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher dispatcher = factory.getDriveIntentDispatcher(activity);
        // A route link is not taken; dispatch returns false.
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?dlat=39.9&dlon=116.4"))));
        // A navi link with a name but no lat and lon is refused.
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?poiname=B"))));
        // Only a navi link that carries lat and lon is taken.
        assertTrue(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?poiname=B&lat=39.914&lon=116.41&dev=0&style=2"))));
        ShadowLooper.idleMainLooper();
        // The link's fields become "navi:" data: lat 39.914, lon 116.41, dev 0 and style 2 give
        // "39.914,116.41,0,2,amap,0".
        assertEquals("navi:39.914,116.41,0,2,amap,0",
                CC.getLastFragment().getNodeFragmentArguments().getString(NAVI_DATA));
    }
}
