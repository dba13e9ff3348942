/*
 * Checks the customer-message chat screen. setUp logs in, writes one stored answer into the local
 * database through CustDbService, then opens CustMsgActivity and waits for that answer to show, so
 * both tests start from a one-row conversation. Sending is checked in three places: the new list
 * row, the msgs table in ApiServer, and the local database. Blank input must leave the msgs table
 * unchanged.
 */
package com.zalvivio.custmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.custmsg.CustMsgEntity.CustMsgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CustMsgActivityTest {
	private CustDbService db;
	private CustMsgActivity chat;

	@Before
	public void setUp() {
		TestSupport.api();
		TestSupport.login("demo", "123456");
		db = new CustDbService(CustOpenHelper.getIntance(RuntimeEnvironment.getApplication()));
		CustMsgInfo answer = new CustMsgInfo();
		answer.setId(1);
		answer.setContent("您好，有什么可以帮您？");
		answer.setDatetime("2014-08-01 10:00:00");
		answer.setSource(1);
		// The second argument is the same 1 that getCustMsg(1) reads back later and that the sent
		// message carries as its uid.
		db.addMsg(answer, 1);
		// as the side menu opens it
		chat = Robolectric.buildActivity(CustMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustMsgActivity.class)).setup().get();
		TestSupport.until("stored conversation", () -> TestSupport.text(chat).contains("您好，有什么可以帮您？"));
	}

	@Test
	public void showsStoredConversationAndSendsAMessage() {
		ListView list = (ListView) chat.findViewById(R.id.list_msg);
		// the reply side of the row, with its time
		assertEquals("您好，有什么可以帮您？\n2014-08-01 10:00:00\n", TestSupport.text(list.getChildAt(0)));
		// System.nanoTime makes the text unique, so matching it in the shared msgs table cannot
		// hit a row left there by another test.
		final String mine = "试用品什么时候发货？" + System.nanoTime();
		((EditText) chat.findViewById(R.id.et_msg_cust)).setText(mine);
		chat.findViewById(R.id.bt_cust_send).performClick();
		TestSupport.until("sent message shown", () -> TestSupport.text(chat).contains(mine));
		View row = list.getChildAt(list.getChildCount() - 1);
		// The row text is the message, a newline, a yyyy-MM-dd HH:mm:ss timestamp, then a final
		// newline.
		assertTrue(TestSupport.text(row).matches(mine + "\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\n"));
		assertNotNull(((ImageView) row.findViewById(R.id.cust_request_image)).getDrawable());
		boolean atStandin = false;
		for (ApiServer.Row r : ApiServer.table("msgs")) {
			// The message must reach the msgs table under uid 1, the account logged in during
			// setUp.
			atStandin |= mine.equals(r.s("content")) && "1".equals(r.s("uid"));
		}
		assertTrue(atStandin);
		List<CustMsgInfo> stored = db.getCustMsg(1);
		// The sent message is also appended to the local store, as its last entry.
		assertEquals(mine, stored.get(stored.size() - 1).getContent());
	}

	@Test
	public void emptyMessageIsNotSent() {
		int before = ApiServer.table("msgs").size();
		((EditText) chat.findViewById(R.id.et_msg_cust)).setText("   ");
		chat.findViewById(R.id.bt_cust_send).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ApiServer.table("msgs").size());
	}
}
