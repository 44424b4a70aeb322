package com.lanbenex.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.entity.AnJianItem;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.entity.DjclItem;
import com.lanbenex.susong.entity.ResultZF;
import com.lanbenex.susong.entity.ResultZFDD;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.http.CpwsService;
import com.lanbenex.susong.http.CustomerHttpClient;
import com.lanbenex.susong.http.DjclService;
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.http.ZfService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own service classes against the court server stand-in, one test per route family. */
@SuppressWarnings("unchecked")
public class ServicesTest extends AppTest {
	private static final String CASE = "（2026）苏06民初15号";

	@Test
	public void registeredUserLogsInWithTheCasesOfTheirIdAndChangesPassword() {
		assertEquals("1", GrxxService.register("svc_zl", "赵六", "320602197511084560", "13800000004", "abc123", "当事人", "", "", "", "").get("zcjg"));
		User u = GrxxService.login("svc_zl", "abc123");
		assertEquals("1", u.yzjg);
		assertEquals("赵六", u.yhxm);
		assertEquals("320600000000012", u.AjList.get(0).lsh); // 赵六 is party 2 of this case
		assertEquals("2", u.AjList.get(0).sqrxh);
		assertEquals("1", GrxxService.modifyUser("svc_zl", "", "", "", "xyz789", "", "", "", "").get("xgjg"));
		assertEquals("0", GrxxService.login("svc_zl", "abc123").yzjg);
		assertEquals("1", GrxxService.login("svc_zl", "xyz789").yzjg);
		assertEquals(6, GrxxService.getYzm("13800000004").yzm.length());
	}

	@Test
	public void caseLoginGivesTheCaseDetailAndItsDocuments() {
		HashMap<String, Object> r = AjcxService.getAnJianDetailByLogin(CASE, "111111");
		assertEquals("1", r.get("code"));
		List<Category> list = (List<Category>) r.get("list");
		Map<String, String> info = items(list.get(0).content.get(0));
		assertEquals("130800000000359", info.get("流水号"));
		assertEquals("张三,", info.get("申请人姓名"));
		String url = group(list, "文书信息").content.get(0).get(0).value;
		assertTrue(CustomerHttpClient.get(url).startsWith("受理案件通知书"));
		// the verified cases' serial numbers, comma-joined
		List<Category> both = (List<Category>) AjcxService.getAnJianDetail("130800000000359,320602000000088", "320600").get("list");
		int cases = 0;
		for (Category c : both) {
			cases += c.title.equals("案件信息") ? 1 : 0;
		}
		assertEquals(2, cases);
	}

	@Test
	public void submittedMaterialIsListedWithItsUpload() throws Exception {
		File f = File.createTempFile("IMG_", ".jpg");
		Files.write(f.toPath(), "evidence".getBytes(StandardCharsets.UTF_8));
		UploadResult up = VersionService.upload(f.getPath());
		String cl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fjcl><cl id=\"" + up.code + "\" text=\"" + up.name + "\" clgs=\"jpg\"/></fjcl>";
		assertEquals("1", DjclService.CailiaoDj("320600", "（2025）苏06执12号", "320600000000012", "wangwu", "王五", "补充的 线索材料", cl).get("code"));
		ArrayList<DjclItem> l = DjclService.getCailiaoList("", "320600000000012", "0");
		DjclItem item = l.get(l.size() - 1);
		assertEquals(up.name, item.getClmc());
		assertEquals("待收", item.getZt());
		assertEquals("补充的 线索材料", DjclService.getCailiaoDetail(item.getLsh(), item.getXh()).get("clnr"));
		assertEquals("evidence", CustomerHttpClient.get(System.getProperty("ssfw.server") + "/mmp/webapp/file/" + up.code));
	}

	@Test
	public void searchesFilterByTheFieldsSent() {
		assertEquals(2, AjcxService.queryAnJian("", "21", "", "", "张三", "0").size());
		ArrayList<AnJianItem> l = AjcxService.queryAnJian("320602", "21", "", "借贷", "张三", "0");
		assertEquals(1, l.size());
		assertEquals("南通市崇川区人民法院", l.get(0).getFymc());
		// hearing notices of a court within two dates, given in either order
		assertEquals(1, ((List<?>) FyggService.getFygg("ktgg", "320600", "", "", "20270131", "20270101", "0").get("ggList")).size());
	}

	@Test
	public void listsPageByOffsetOrPageNumber() {
		MContent second = AppContent.getResourceList(System.getProperty("ssfw.server") + "/mmp", "诉讼服务", "320600", "SSFW_105",
				null, null, null, null, "2", "2");
		assertEquals("3", second.getTotalRows());
		assertEquals(1, second.getRow().size());
		assertEquals("阅卷指南", second.getRow().get(0).getTitle());
		HashMap<String, Object> page2 = CpwsService.getCpws("", "", "", "", "", "2");
		assertEquals("3", page2.get("amount"));
		assertEquals(0, ((List<?>) page2.get("wsList")).size());
	}

	@Test
	public void errorsComeInTheFormTheAppReads() {
		User u = GrxxService.login("zhangsan", "wrong");
		assertEquals("0", u.yzjg);
		assertEquals("用户名或密码错误", u.jgsm);
		assertEquals("案件不存在", AjcxService.getAnJianDetailByLogin("（2026）苏06民初999号", "111111").get("msg"));
		assertEquals("查询密码错误", AjcxService.getAnJianDetailByLogin(CASE, "000000").get("msg"));
		assertEquals("用户名不能为空", GrxxService.register("", "某某", "320602198001011235", "139", "1", "当事人", "", "", "", "").get("jgms"));
		HashMap<String, Object> noFile = DjclService.CailiaoDj("320600", CASE, "130800000000359", "zhangsan", "张三", "", "<fjcl/>");
		assertEquals("0", noFile.get("code"));
		assertEquals("请上传材料", noFile.get("msg"));
	}

	@Test
	public void anOrderStaysUnpaid() {
		ZfService zf = new ZfService(RuntimeEnvironment.getApplication());
		ResultZF fees = zf.getFkList("130800000000359", "1");
		List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
		for (ResultZF.SSFINFOSBean.WJLISTBean b : fees.SSFINFOS.WJLIST) {
			chosen.add(new HashMap<String, String>(Collections.singletonMap("LSH", b.LSH)));
		}
		ResultZFDD order = zf.getFkDdh(chosen, "01");
		assertEquals(0, order.MSGCODE);
		assertTrue(zf.getFkList("130800000000359", "1").SSFINFOS.WJLIST.isEmpty());
		assertEquals(0, zf.getDdSign("9999", order.DDH).MSGCODE);
		assertEquals("0", zf.GetDdOk("9999", "", order.DDH).MSGCODE);
		assertEquals("0", zf.DdClose(order.DDH).MSGCODE);
		assertEquals(chosen.size(), zf.getFkList("130800000000359", "1").SSFINFOS.WJLIST.size());
	}

	private static Map<String, String> items(List<Category.Item> l) {
		Map<String, String> m = new HashMap<String, String>();
		for (Category.Item i : l) {
			m.put(i.key, i.value);
		}
		return m;
	}

	private static Category group(List<Category> l, String title) {
		for (Category c : l) {
			if (c.title.equals(title)) {
				return c;
			}
		}
		throw new AssertionError(title);
	}
}
