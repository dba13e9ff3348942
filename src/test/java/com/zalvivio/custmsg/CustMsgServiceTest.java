/*
 * Checks that CustMsgService, once created, fetches a new answer from ApiServer's msgs table,
 * stores it in the local database under the user's id, and raises AppContext's unread count to 1.
 * The service is destroyed in finally, so its polling does not run on into later tests.
 */
package com.zalvivio.custmsg;

import static org.junit.Assert.assertEquals;

import com.zalvivio.AppContext;
import com.zalvivio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CustMsgServiceTest {

	@Test
	public void pollStoresNewAnswersAndCountsThem() {
		TestSupport.login("xiaoyu", "123456");
		ApiServer.Row answer = new ApiServer.Row();
		answer.put("id", 900001);
		// uid "2" is the id that getCustMsg(2) reads back below, tying the answer to the account
		// logged in above.
		answer.put("uid", "2");
		answer.put("content", "您的试用品已发货");
		// Stamped one second before now, in the same yyyy-MM-dd HH:mm:ss form the chat rows use.
		answer.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000)));
		answer.put("source", 1);
		ApiServer.table("msgs").add(answer);
		final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// as the home tab starts it
		ServiceController<CustMsgService> service = Robolectric.buildService(CustMsgService.class).create();
		try {
			// The count must reach exactly 1, one for the single added answer.
			TestSupport.until("new answer counted", () -> app.getCustCount() == 1);
			List<CustMsgEntity.CustMsgInfo> stored = new CustDbService(CustOpenHelper.getIntance(app)).getCustMsg(2);
			assertEquals("您的试用品已发货", stored.get(stored.size() - 1).getContent());
		} finally {
			service.destroy();
		}
	}
}
