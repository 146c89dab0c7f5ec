/*
 * Drives the passenger screens through Robolectric: the list activity, the editor it opens for
 * adding and editing, the list's select mode used when picking passengers, and the date-time
 * picker dialog. Before every test, logIn stores member 10001's id and authorize code in
 * CachePrefs, so list loads and submits act on that member's record, whose linkers list the tests
 * read to check what was saved. Activities started by a click are fetched with startNext, and
 * returnResult passes a finished editor's result back to the list that launched it. Work that
 * completes later is awaited with waitUntil or by idling the main looper.
 */
package com.fenmebex.yichang.common.passenger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenmebex.library.datetimepicker.DateTimePickerDialog;
import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOB 20: the passenger list, its select mode for order writing, and the passenger editor. */
public class PassengerTest extends AppTestCase {
    /**
     * The application context, used both for CachePrefs and for resolving string resources in the
     * assertions.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; setting both the member id and its authorize code makes later
     * requests act as member 10001, whose record starts with two linkers, as the size checks of 2
     * below rely on.
     */
    @Before
    public void logIn() {
        CachePrefs.setMemberId(context, "10001");
        CachePrefs.setKeyAuthorizeCode(context, server.member("10001").authorizeCode);
    }

    /**
     * Reads the name text of each row the RecyclerView has laid out, in display order, so a list
     * that has not loaded yet gives an empty list and waitUntil keeps polling.
     */
    private static List<String> names(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_linker_name)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the i-th laid out row; index 2 below is the third row, the passenger added after the
     * two seeded ones.
     */
    private static View row(Activity list, int i) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    /** Hands the finished child's result to the parent, as the system would. */
    private static void returnResult(Activity parent, Activity child) {
        // The child's own starting intent is used as the request, so the parent's shadow can match
        // it to the launch and hand over the child's result code and data.
        Intent request = child.getIntent();
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the positive button of the latest (support) alert dialog and lets its message run. */
    private static void clickOk() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, such as the delete, before the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addEditAndDeleteAPassengerEachSeenInTheList() throws Exception {
        // setup() takes the list through create, start and resume, which starts loading the
        // member's linkers; the wait holds until both seeded names show.
        Activity list = Robolectric.buildActivity(PassengerListActivity.class).setup().get();
        waitUntil(() -> names(list).equals(Arrays.asList("张三", "李四")));

        // The add row opens an empty editor; name and ID number are the fields the editor
        // requires, as editorChecksAndAnInvalidIdNumberIsRefused shows.
        list.findViewById(R.id.ll_add_passenger).performClick();
        Activity add = startNext();
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_certificate_no, "42050219950505123X");
        add.findViewById(R.id.btn_submit).performClick();
        // The editor finishes only after its submit succeeds, so this wait also covers the
        // request.
        waitUntil(add::isFinishing);
        // Once the editor's result is handed back, the list shows the new passenger at the end,
        // after the two seeded ones.
        returnResult(list, add);
        waitUntil(() -> names(list).equals(Arrays.asList("张三", "李四", "王五")));

        // Clicking a row outside select mode opens the editor filled from that passenger; the ID
        // number check shows the stored number comes back.
        row(list, 2).performClick();
        Activity edit = startNext();
        assertEquals("42050219950505123X", ((TextView) edit.findViewById(R.id.et_certificate_no)).getText().toString());
        type(edit, R.id.et_name, "王小五");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        returnResult(list, edit);
        waitUntil(() -> names(list).equals(Arrays.asList("张三", "李四", "王小五")));

        // A long click asks for confirmation in a support AlertDialog; confirming removes the row
        // and, as the size check shows, the linker on the server.
        row(list, 2).performLongClick();
        clickOk();
        waitUntil(() -> names(list).equals(Arrays.asList("张三", "李四")));
        assertEquals(2, server.member("10001").linkers.size());
    }

    @Test
    public void editorChecksAndAnInvalidIdNumberIsRefused() throws Exception {
        Activity add = Robolectric.buildActivity(PassengerEditorActivity.class).setup().get();
        // With nothing typed, the name check fails first; each following submit fixes one field so
        // the next check is reached: name, then ID number, then phone.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.passenger_no_name_warning), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "王五");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.passenger_no_id_no_warning), ShadowToast.getTextOfLatestToast());
        // A ten-digit ID number passes the empty check, but the three-digit phone is refused
        // first; once the phone is emptied, the ID number format is refused instead.
        type(add, R.id.et_certificate_no, "4205021995");
        type(add, R.id.et_phone_number, "139");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.passenger_error_phone_number_warning), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone_number, "");
        add.findViewById(R.id.btn_submit).performClick();
        // The format message arrives later than the earlier field warnings, so it is awaited; the
        // editor stays open and nothing is added on the server.
        waitUntil(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, server.member("10001").linkers.size());

        // a passport needs sex and birth date, picked in the date dialog
        add.findViewById(R.id.ll_passenger_type).performClick();
        // The type chooser is a support list dialog; item 1 is the passport type, which shows the
        // birthday row.
        android.support.v7.app.AlertDialog types = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(types.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("护照", ((TextView) add.findViewById(R.id.tv_passenger_type)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_birthday).getVisibility());
        // With a passport number typed, submit now fails on the missing birthday.
        type(add, R.id.et_certificate_no, "E12345678");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(context.getString(R.string.passenger_no_birthday_warning), ShadowToast.getTextOfLatestToast());
        // Choosing woman sets the sex; the birthday dialog is a platform AlertDialog, and
        // accepting its default fills the field with the first day of some year, which the regex
        // checks without fixing the year.
        add.findViewById(R.id.rb_woman).performClick();
        add.findViewById(R.id.ll_birthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String birthday = ((TextView) add.findViewById(R.id.tv_birthday)).getText().toString();
        assertTrue(birthday, birthday.matches("\\d{4}-01-01"));
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        // The new linker is appended after the two seeded ones at index 2; the test expects the
        // passport to be stored as certTypeId 1, the woman choice as gender 0, the shown birthday
        // unchanged, and the same linkerId in the editor's result intent.
        Member.Linker added = server.member("10001").linkers.get(2);
        assertEquals("1", added.identityInfo.certTypeId);
        assertEquals("0", added.gender);
        assertEquals(birthday, added.birthday);
        assertEquals(added.linkerId, PassengerEditorActivity.getActivityResult(shadowOf(add).getResultIntent()).linkers.get(0).linkerId);
    }

    @Test
    public void dateTimePickerListsItsEndDayAndRoundsTenToTheHourUp() {
        // From today 09:00 to tomorrow 12:00, with tomorrow 10:55 chosen.
        Calendar from = Calendar.getInstance();
        // Only hour and minute are set, so the range keeps today's date and spans two calendar
        // days, giving day values 0 and 1.
        from.set(Calendar.HOUR_OF_DAY, 9);
        from.set(Calendar.MINUTE, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 1);
        to.set(Calendar.HOUR_OF_DAY, 12);
        Calendar chosen = (Calendar) to.clone();
        chosen.set(Calendar.HOUR_OF_DAY, 10);
        chosen.set(Calendar.MINUTE, 55);
        // An empty onDateTimeSet is enough, since the test only reads the pickers after create()
        // builds the views.
        AlertDialog dialog = new DateTimePickerDialog(context, "", from.getTime(), to.getTime(), chosen.getTime()) {
            @Override
            protected void onDateTimeSet(AlertDialog dialog, long timeInMillis) {
            }
        };
        dialog.create();
        // Traced: the range from today 09:00 to tomorrow 12:00 gives a maximum day index of 1, and
        // the chosen tomorrow selects index 1, labelled as tomorrow; 10:55 rounds up to the next
        // ten minutes, 11:00, so hour is 11 and minute is 0.
        NumberPicker days = (NumberPicker) dialog.findViewById(R.id.np_date);
        assertEquals(1, days.getMaxValue());
        assertEquals(1, days.getValue());
        assertTrue(days.getDisplayedValues()[1].endsWith("明天"));
        assertEquals(11, ((NumberPicker) dialog.findViewById(R.id.np_hour)).getValue());
        assertEquals(0, ((NumberPicker) dialog.findViewById(R.id.np_minute)).getValue());
    }

    @Test
    public void anIdCardPassengerWhoseServerTypeNameIsNoLocalLabelCanBeEdited() throws Exception {
        // Built as the server would send it: certTypeId 0 with a type name the editor has no label
        // for; the hidden birthday row shows the editor still treats it as an ID card.
        GetLinkerInfos.Linker linker = new GetLinkerInfos.Linker();
        linker.linkerId = "20001";
        linker.fullName = "张三";
        linker.identityInfo = new GetLinkerInfos.IdentityInfo();
        linker.identityInfo.certTypeId = "0";
        linker.identityInfo.certTypeName = "居民身份证";
        linker.identityInfo.certNumberTrue = "420502199001011234";
        // isAdd false and the linker extra open the editor in edit mode for linkerId 20001, which
        // the submit updates as the member's first linker.
        Intent intent = new Intent(context, PassengerEditorActivity.class).putExtra("isAdd", false).putExtra("linker", linker);
        Activity edit = Robolectric.buildActivity(PassengerEditorActivity.class, intent).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_birthday).getVisibility());
        type(edit, R.id.et_name, "张小三");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("张小三", server.member("10001").linkers.get(0).fullName);
    }

    @Test
    public void selectModeKeepsToTheLimitAndReturnsThePicked() throws Exception {
        // pickPassenger turns the list into select mode, countLimit caps the picks, and the
        // passenger type extra picks the usage; the first run uses Passenger with a limit of 2.
        Intent intent = new Intent(context, PassengerListActivity.class).putExtra("pickPassenger", true)
                .putExtra("countLimit", 2).putExtra("extra_passenger_type", UsageType.Passenger.value());
        // A third linker is added on the server before the list opens, so there is a row beyond
        // the limit.
        Member.Linker third = new Member.Linker();
        third.linkerId = "20003";
        third.fullName = "王五";
        third.identityInfo = new Member.Identity();
        third.identityInfo.certTypeId = "0";
        third.identityInfo.certNumberTrue = "42050219950505123X";
        server.member("10001").linkers.add(third);
        Activity list = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        waitUntil(() -> names(list).size() == 3);
        assertEquals(context.getString(R.string.passenger_chose_passenger), list.getTitle().toString());
        // Before any pick, the confirm bar is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll_passenger_list_sure).getVisibility());
        // Two picks reach the limit of 2; the third click is refused with a toast and the count
        // stays at 2.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals("已选 2人", ((TextView) list.findViewById(R.id.tv_passenger_list_sure)).getText().toString());
        row(list, 2).performClick();
        assertEquals("余票不足", ShadowToast.getTextOfLatestToast());
        // Confirming puts the picks into the result intent, read through
        // Passengers.getActivityResult, in list order.
        list.findViewById(R.id.btn_passenger_list_sure).performClick();
        List<GetLinkerInfos.Linker> picked = Passengers.getActivityResult(shadowOf(list).getResultIntent()).linkers;
        assertEquals(Arrays.asList("张三", "李四"), Arrays.asList(picked.get(0).fullName, picked.get(1).fullName));

        // The same intent is reused with limit 1 and the GetTicket usage: a second click moves the
        // single pick to the new row rather than being refused, so the result holds the second
        // passenger.
        intent.putExtra("countLimit", 1).putExtra("extra_passenger_type", UsageType.GetTicket.value());
        Activity one = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        waitUntil(() -> names(one).size() == 3);
        row(one, 0).performClick();
        row(one, 1).performClick();
        assertEquals("已选 1人", ((TextView) one.findViewById(R.id.tv_passenger_list_sure)).getText().toString());
        one.findViewById(R.id.btn_passenger_list_sure).performClick();
        assertEquals("李四", Passengers.getActivityResult(shadowOf(one).getResultIntent()).linkers.get(0).fullName);
    }
}
