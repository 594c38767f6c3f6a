/*
 * Checks the old-phone message view. The test writes a message.xml with three messages, two of
 * them for one number, then opens SMSInBoxForReceiveActivity for that number. Only those two
 * messages should be listed, in file order. Ticking the second and pressing back must return the
 * whole SmsRow list with each row's checked flag.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.huanji.localcontacts.bean.SmsRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSInBoxForReceiveActivityTest {
	@Test
	public void showsTheOldPhonesMessagesOfOneNumberAndReturnsTheirChecks() throws Exception {
		// The screen reads the old phone's messages from huanji/message.xml under the storage
		// root. The folder is created first so the write cannot fail on a missing parent.
		File file = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/huanji/message.xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("<messages><message><address>13800000001</address><body>在吗</body><date>1000</date><type>1</type></message>"
				+ "<message><address>10086</address><body>话费</body><date>1500</date><type>1</type></message>"
				+ "<message><address>13800000001</address><body>在</body><date>2000</date><type>2</type></message></messages>")
				.getBytes(StandardCharsets.UTF_8));
		Bundle device = new Bundle();
		// The DeviceInfo goes into a Bundle under "device", and the Bundle itself is then put
		// under the "device" extra.
		device.putSerializable("device", new DeviceInfo("u1", "旧手机", DeviceType.values()[0], 30));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSInBoxForReceiveActivity.class)
				.putExtra("thread_Id", 1).putExtra("smstitle", "张三").putExtra("phonenumber", "13800000001")
				.putExtra("device", device);
		SMSInBoxForReceiveActivity activity = Robolectric.buildActivity(SMSInBoxForReceiveActivity.class, intent).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.message_list);
		// Three messages are in the file but only two match the phonenumber extra, so the third is
		// left out.
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second matching message in file order, the one with date 2000 and type 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.row_check).performClick();
		activity.findViewById(R.id.iv_back).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result lists the rows in display order. Row 0 keeps its body and stays unticked,
		// while row 1 carries the tick.
		List<SmsRow> rows = (List<SmsRow>) shadowOf(activity).getResultIntent().getSerializableExtra("messages");
		assertEquals("在吗", rows.get(0).body);
		assertFalse(rows.get(0).checked);
		assertTrue(rows.get(1).checked);
	}
}
