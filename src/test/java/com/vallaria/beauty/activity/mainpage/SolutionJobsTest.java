/*
 * Drives the solution screens end to end under Robolectric, checking each screen against the JSON
 * the backend returns through StandIn for the same request type. Each test opens a screen,
 * compares what its list rows show with that JSON, clicks a row, and follows the intent the click
 * started into the next screen. The login in the set-up runs before every test and yields the
 * token that every backend request sends. The helpers read rows by data position, so header views
 * never shift the indexes a test uses.
 */
package com.vallaria.beauty.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.home.BibleActivity;
import com.vallaria.beauty.activity.home.FourSchemaActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailFromPushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SolutionJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String token;

	@Before
	public void login() throws Exception {
		// The token is kept in a field because body() sends it with each backend request in the
		// test.
		token = StandIn.login(app, "13911000003", "pw1103", "战痘").getToken();
		StandIn.installQQ();
	}

	/** An explicit intent for a screen the app itself doesn't link, as the host would start it from the manifest. */
	private Intent hostStarts(Class<?> screen) {
		Intent intent = new Intent(app, screen);
		// The explicit intent must resolve through the package manager, so this fails unless the
		// screen is declared in the manifest.
		assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
		return intent;
	}

	private JsonObject body(String type, String body) throws Exception {
		// Only the "body" member of the response is returned, so callers read payload fields
		// directly.
		return StandIn.post(type, token, body).getAsJsonObject("body");
	}

	/** Waits until the screen's list shows rows, then returns it. */
	private static ListView rows(Activity a) throws Exception {
		// The list is looked up again after the wait, so the view returned is the one the
		// condition found.
		StandIn.await(() -> StandIn.list(a.getWindow().getDecorView()) != null);
		return StandIn.list(a.getWindow().getDecorView());
	}

	private static View row(ListView list, int position) {
		// Adapter positions count header views first, so the header count is added and position 0
		// is always the first data row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so each intent can be followed
		// once. The screen is then built from that exact intent so its extras reach the new
		// activity.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	/** The share button of the solution details, then QQ in the share dialog; returns what was sent. */
	private static String share(Activity detail) {
		detail.findViewById(R.id.share_btn).performClick();
		detail.findViewById(R.id.share_btn).performClick();
		// Item indexes start at 0, so this picks the third entry of the latest alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		return shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void skinCareProductsLeadToTheirReviewsAndCanBeShared() throws Exception {
		FourSchemaActivity schemas = Robolectric.buildActivity(FourSchemaActivity.class,
				hostStarts(FourSchemaActivity.class).putExtra("ppName", "痘痘")).setup().get();
		// The title joins a fixed prefix with the "ppName" extra passed in the intent above.
		assertEquals("针对痛点 ： 痘痘", ((TextView) schemas.findViewById(R.id.title)).getText().toString());
		ListView kinds = rows(schemas);
		JsonArray items = body("F01.75", "{}").getAsJsonArray("items");
		View skin = row(kinds, 0);
		assertEquals(items.get(0).getAsJsonObject().get("iname").getAsString(), text(skin, R.id.tv_schema_name));
		// The first row shows the first item's iname, and its third text view shows the name of
		// the third item.
		assertEquals(items.get(2).getAsJsonObject().get("name").getAsString(), text(skin, R.id.schema_tv3));
		assertEquals(View.VISIBLE, row(kinds, 2).findViewById(R.id.tv_default).getVisibility());
		skin.performClick();

		SkinCareActivity products = follow(schemas, SkinCareActivity.class);
		JsonArray all = body("F01.71", "{}").getAsJsonArray("product");
		View pair = row(rows(products), 0);
		// Each list row holds two products side by side, so child 1 of row 0 is the product at
		// index 1 of the array.
		View second = ((ViewGroup) pair).getChildAt(1);
		assertEquals(all.get(1).getAsJsonObject().get("name").getAsString(), text(second, R.id.desc));
		second.performClick();

		SkinCareDetailActivity product = follow(products, SkinCareDetailActivity.class);
		String id = all.get(1).getAsJsonObject().get("id").getAsString();
		// The details are requested with the id of that same second product, so they match the
		// screen opened by the click.
		JsonObject detail = body("F01.72", "{\"id\":\"" + id + "\"}");
		ListView reviews = rows(product);
		assertEquals(detail.get("name").getAsString(), text(product.getWindow().getDecorView(), R.id.skin_care_name));
		assertEquals(detail.get("price").getAsString(), text(product.getWindow().getDecorView(), R.id.price));
		// The review and its opt4 count are read before the click, so the wait below can expect
		// exactly one more.
		JsonObject review = detail.getAsJsonArray("joumal").get(0).getAsJsonObject();
		View reviewRow = row(reviews, 0);
		assertEquals(review.get("title").getAsString(), text(reviewRow, R.id.home_magzin_content));
		reviewRow.findViewById(R.id.ll_test).performClick();
		assertEquals(review.get("jid").getAsInt(), follow(product, MagazineDetailFromPushActivity.class).getIntent().getIntExtra("jid", 0));
		// The details are fetched again until the first review's opt4 equals the value captured
		// earlier plus one. For example, 7 before the click must become 8.
		StandIn.await(() -> body("F01.72", "{\"id\":\"" + id + "\"}").getAsJsonArray("joumal").get(0).getAsJsonObject().get("opt4")
				.getAsInt() == review.get("opt4").getAsInt() + 1);
		// The shared text only has to contain the product's surl, not equal it.
		assertTrue(share(product).contains(detail.get("surl").getAsString()));
	}

	@Test
	public void hospitalsListTheirDoctors() throws Exception {
		// Built with no intent, so no "ppName" extra is set; row 1 is expected to open the
		// hospitals screen.
		FourSchemaActivity schemas = Robolectric.buildActivity(FourSchemaActivity.class).setup().get();
		row(rows(schemas), 1).performClick();

		HospitalActivity hospitals = follow(schemas, HospitalActivity.class);
		JsonObject second = body("F01.73", "{}").getAsJsonArray("hospital").get(1).getAsJsonObject();
		View row = row(rows(hospitals), 1);
		assertEquals(second.get("name").getAsString(), text(row, R.id.hosipital_name));
		// The doctor count label is dnums with a fixed suffix, e.g. dnums "5" gives "5位医生".
		assertEquals(second.get("dnums").getAsString() + "位医生", text(row, R.id.doctor_nums));
		row.performClick();

		SolutionDetailActivity hospital = follow(hospitals, SolutionDetailActivity.class);
		JsonObject detail = body("F01.74", "{\"id\":\"" + second.get("id").getAsString() + "\"}");
		ListView doctors = rows(hospital);
		assertEquals(second.get("name").getAsString(), text(hospital.getWindow().getDecorView(), R.id.hosipital_name));
		JsonObject doctor = detail.getAsJsonArray("doctor").get(0).getAsJsonObject();
		// Data rows are the adapter count minus headers and footers. For example, a count of 5
		// with one header and one footer gives 3, which must equal the size of the "doctor" array.
		StandIn.await(() -> doctors.getAdapter().getCount() - doctors.getHeaderViewsCount() - doctors.getFooterViewsCount()
				== detail.getAsJsonArray("doctor").size());
		assertEquals(doctor.get("name").getAsString(), text(row(doctors, 0), R.id.dr_name));
		// The second line joins the doctor's job and the hospital name with "|", e.g. "A" and "B"
		// give "A|B".
		assertEquals(doctor.get("job").getAsString() + "|" + second.get("name").getAsString(), text(row(doctors, 0), R.id.dr_from));
	}

	@Test
	public void bibleOpensWithItsTitle() throws Exception {
		BibleActivity bible = Robolectric.buildActivity(BibleActivity.class, hostStarts(BibleActivity.class)).setup().get();
		assertEquals("祛痘宝典", ((TextView) bible.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, bible.findViewById(R.id.bible_right).getVisibility());
	}
}
