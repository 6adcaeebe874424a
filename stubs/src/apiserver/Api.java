package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in for the app's API server (api.library.example), which cannot be had here:
 * one handler per method the app's data managers call, each computing its answer from the state
 * (Store) and storing what is posted. Codes: 100 ok, 101 no data, others per method as the app's
 * callers branch on them.
 */
final class Api {

	static final class Upload {
		String filename;
		byte[] data;
	}

	private static final long CODE_TTL = 10 * 60 * 1000L;
	/** the condition labels as the app lists them (R.array.book_xinjiu): its edit page looks them up */
	private static final String[] AGING = {"Brand new", "Like new", "Lightly used", "Well used", "Worn"};
	// The states' names in the app's own words (its strings my_yuyue, liksi_ed, quxiao_ed and order_state_*);
	// the app has no word for an order awaiting the seller's confirmation.
	private static final String[] APPOINT_STATE = {"", "To sign in", "In use", "You left the seat", "Cancelled"};
	private static final String[] ORDER_STATE = {"", "Awaiting confirmation", "Awaiting payment", "Paid", "Shipped", "Finished",
			"Cancelled", "Refused"};
	/** An order's name while a refund is asked for (refund_state 2) or made (3), as the app names it. */
	private static final String[] REFUND_STATE = {"", "", "Refund requested", "Refunded"};

	private final Store s;
	private final Map<String, String[]> codes = new HashMap<>();
	private final Random random = new Random();
	private Map<String, String> q;
	private Map<String, Upload> up;

	Api(Store store) {
		s = store;
		long now = System.currentTimeMillis();
		for (Map<String, String> r : s.t("setting")) {
			r.put("quiz_start_ms", String.valueOf(now + 1000L * i(r.get("quiz_starts_in"))));
			r.put("quiz_end_ms", String.valueOf(now + 1000L * i(r.get("quiz_ends_in"))));
		}
	}

	String lastVerifyCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	String call(String method, Map<String, String> params, Map<String, Upload> uploads) {
		q = params;
		up = uploads;
		switch (method) {
		// account
		case "login": return login();
		case "verifycode": return verifycode();
		case "updatepwd": return updatepwd();
		case "editoldpwd": return editoldpwd();
		case "editloginname": return editloginname();
		case "userinfo": return userinfo();
		case "edituserinfo": return edituserinfo();
		case "userinfomyself": return userinfomyself(false);
		case "userhomeinfo": return userinfomyself(true);
		case "schoollistnew": return schoollistnew();
		case "regionlistnew": return regionlistnew();
		case "regionlist": return regionlist();
		case "regionschoollist": return regionschoollist();
		case "updateclientid": return updateclientid();
		// seats
		case "classroomlist": return classroomlist();
		case "tablelist": return tablelist();
		case "seatlist": return seatlist();
		case "classroomrandomseat": return classroomrandomseat();
		case "addappointorderinfo": return reserve(false);
		case "addappointorderqrcode": return reserve(true);
		case "appointorderlist": return appointorderlist();
		case "appointorderinfo": return appointorderinfo();
		case "cancelappointorderinfo": return cancelappointorderinfo();
		case "confirmappointorderinfo": return confirmappointorderinfo();
		case "confirmappoint": return confirmappoint();
		case "renewappointorderinfo": return renewappointorderinfo();
		// old books
		case "oldbookindex": return oldbookindex();
		case "oldbooklist": return oldbooklist();
		case "searcholdbooklist": return searcholdbooklist();
		case "oldbookinfo": return oldbookinfo();
		case "addoldbookinfo": return saveoldbook(null);
		case "editoldbookinfo": return saveoldbook(p("old_book_id"));
		case "deloldbookinfo": return deloldbookinfo();
		case "myoldbooklist": return myoldbooklist();
		case "collectupdate": return collectupdate();
		case "collectoldbooklist": return collectoldbooklist();
		case "delcollectinfo": return delcollectinfo();
		case "addoldbookmsginfo": return addoldbookmsginfo();
		case "deloldbookmsginfo": return deloldbookmsginfo();
		case "getoldbooinfo":
		case "getrecommendbookinfo": return isbnlookup();
		case "bookclasslist": return bookclasslist();
		// cart, addresses, orders
		case "shopcartlist": return shopcartlist();
		case "addshopcart": return addshopcart();
		case "editshopcartnum": return editshopcartnum();
		case "delshopcart": return delshopcart();
		case "useraddresslist": return list(addresses(p("user_id")));
		case "defaultaddress": return defaultaddress();
		case "addadress": return saveaddress(null);
		case "editadress": return saveaddress(p("id"));
		case "deleteadress": return deleteadress();
		case "setdefaultadress": return setdefaultadress();
		case "addorderinfo": return addorderinfo();
		case "addorderfromcart": return addorderfromcart();
		case "orderlist": return orderlist();
		case "orderinfo": return orderinfo();
		case "editorderstate": return editorderstate();
		case "editorderprice": return editorderprice();
		case "sendorder": return sendorder();
		case "delorder": return delorder();
		case "payorder": return payorder();
		// recommendations, good books, comments, notices
		case "recommendbookindex": return recommendbookindex();
		case "recommendbooklist": return recommendbooklist();
		case "searchrecommendbooklist": return searchrecommendbooklist();
		case "recommendbookinfo": return recommendbookinfo();
		case "addrecommendbookinfo": return saverecommend(null);
		case "editrecommendbookinfo": return saverecommend(p("recommend_book_id"));
		case "delrecommendbookinfo": return delrecommendbookinfo();
		case "myrecommendbooklist": return myrecommendbooklist();
		case "addrecommendrecordinfo": return addrecommendrecordinfo();
		case "goodbooklist": return goodbooklist();
		case "addcomment": return addcomment();
		case "getcommentlist": return getcommentlist();
		case "activitynoticelist": return activitynoticelist();
		// messages
		case "systemlist": return systemlist();
		case "systeminfo": return systeminfo();
		case "delsinglesystemuser": return delsystem(p("info_id"));
		case "emptysystemuserinfo": return delsystem(null);
		// wallet
		case "getuserfees": return getuserfees();
		case "myaccountlist": return myaccountlist();
		case "adduseraccount": return adduseraccount();
		case "deluseraccount": return deluseraccount();
		case "setdefaultaccount": return setdefaultaccount();
		case "updatewithdrawalspwd": return updatewithdrawalspwd();
		case "userfeesanddefault": return userfeesanddefault();
		case "addwithdrawalsapply": return addwithdrawalsapply();
		case "accountchangefees": return accountchangefees();
		// home, library, quizzes, misc
		case "mainpage": return mainpage();
		case "librarybrief": return librarybrief();
		case "trainlist": return trainlist();
		case "schoolsettinginfo": return schoolsettinginfo();
		case "answerlist": return answerlist();
		case "submitscore": return store("score", "score_id", 100, "user_id", "module_type", "score");
		case "helperinfo": return helperinfo();
		case "addfeedback": return p("feed_back_content").trim().isEmpty() ? res(103)
				: store("feedback", "feedback_id", 100, "user_id", "feed_back_content", "is_anonymous");
		case "adderrorlog": return adderrorlog();
		case "checkversion": return checkversion();
		default: return Json.envelope(404, new LinkedHashMap<>());
		}
	}

	// ---------------------------------------------------------------- helpers

	private String p(String k) {
		String v = q.get(k);
		return v == null ? "" : v;
	}

	private static int i(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static long l(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			r.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
		}
		return r;
	}

	private static Map<String, Object> pick(Map<String, String> row, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys) {
			r.put(k, row == null ? "" : row.getOrDefault(k, ""));
		}
		return r;
	}

	private static Map<String, String> vals(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			r.put(kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
		}
		return r;
	}

	private String res(int code) {
		return Json.envelope(code, new LinkedHashMap<>());
	}

	private String ok(Object result) {
		return Json.envelope(100, result);
	}

	private <T> List<T> page(List<T> all) {
		int size = i(p("page_size"));
		if (size <= 0) {
			return all;
		}
		int from = (Math.max(1, i(p("page"))) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** A paged list: 100 with the page, or 101 with [] when the page is empty. */
	private String list(List<?> all) {
		List<?> pg = page(all);
		return Json.envelope(pg.isEmpty() ? 101 : 100, pg);
	}

	private static <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	private Map<String, String> user(String id) {
		return s.one("user", "user_id", id);
	}

	private String name(String table, String key, String id, String field) {
		Map<String, String> r = s.one(table, key, id);
		return r == null ? "" : r.getOrDefault(field, "");
	}

	private String store(String table, String idKey, int code, String... fields) {
		Map<String, String> v = new LinkedHashMap<>();
		for (String f : fields) {
			v.put(f, p(f));
		}
		v.put("add_time", Store.now());
		s.add(table, idKey, v);
		return res(code);
	}

	private String upload(String field, String dir) {
		Upload u = up.get(field);
		if (u == null || u.data.length == 0) {
			return null;
		}
		String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')) : ".jpg";
		String type = ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg";
		return s.putFile(dir + "/" + (s.files.size() + 1) + ext.toLowerCase(Locale.US), type, u.data);
	}

	private static boolean phone(String tel) {
		return tel.matches("1\\d{10}");
	}

	/** 0 when the code sent to tel matches and is fresh; 1 when wrong or none; 2 when expired. */
	private int checkCode(String tel, String code) {
		String[] c = codes.get(tel);
		if (c == null || !c[0].equals(code)) {
			return 1;
		}
		if (System.currentTimeMillis() - l(c[1]) > CODE_TTL) {
			return 2;
		}
		codes.remove(tel);
		return 0;
	}

	private void log(Map<String, String> user, String title, String desc, double change, boolean income) {
		double bal = d(user.get("user_fees")) + (income ? change : -change);
		user.put("user_fees", money(bal));
		s.add("fees_log", "log_id", vals("user_id", user.get("user_id"), "log_title", title, "log_desc", desc,
				"add_time", Store.now(), "account_change_fees", money(change), "account_balance", money(bal),
				"is_income", income ? "1" : "0"));
	}

	// ---------------------------------------------------------------- account

	private String login() {
		String name = p("login_name").trim();
		Map<String, String> u = null;
		for (Map<String, String> r : s.where("user", "school_id", p("school_id"))) {
			if (!name.isEmpty() && (name.equals(r.get("login_name")) || name.equals(r.get("student_no")))) {
				u = r;
			}
		}
		if (u == null) {
			return res(104);
		}
		if (!u.get("login_pwd").equalsIgnoreCase(Store.md5md5(p("login_pwd")))) {
			return res(105);
		}
		u.put("client_id", p("device_token"));
		Map<String, Object> r = pick(u, "user_id", "user_rong_token", "login_name", "head_image", "nick_name",
				"school_id");
		r.put("school_name", name("school", "school_id", u.get("school_id"), "school_name"));
		return ok(r);
	}

	private String verifycode() {
		String tel = p("user_tel");
		if (!phone(tel)) {
			return res(103);
		}
		boolean exists = s.one("user", "login_name", tel) != null;
		if ("0".equals(p("mark")) && exists) {
			return res(104);
		}
		if (!"0".equals(p("mark")) && !exists) {
			return res(105);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, new String[] {code, String.valueOf(System.currentTimeMillis())});
		return res(100);
	}

	private String updatepwd() {
		String tel = p("user_tel");
		if (!phone(tel)) {
			return res(103);
		}
		Map<String, String> u = s.one("user", "login_name", tel);
		if (u == null) {
			return res(104);
		}
		int c = checkCode(tel, p("verify_code"));
		if (c != 0) {
			return res(c == 1 ? 105 : 106);
		}
		u.put("login_pwd", p("new_login_pwd"));
		return res(100);
	}

	private String editoldpwd() {
		Map<String, String> u = user(p("user_id"));
		if (u == null || !u.get("login_pwd").equalsIgnoreCase(p("old_pwd"))) {
			return res(103);
		}
		u.put("login_pwd", p("new_pwd"));
		return res(100);
	}

	private String editloginname() {
		String tel = p("user_tel");
		if (!phone(tel)) {
			return res(103);
		}
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(107);
		}
		Map<String, String> other = s.one("user", "login_name", tel);
		if (other != null && other != u) {
			return res(104);
		}
		int c = checkCode(tel, p("verify_code"));
		if (c != 0) {
			return res(c == 1 ? 105 : 106);
		}
		u.put("login_name", tel);
		return res(100);
	}

	private String userinfo() {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		Map<String, Object> r = pick(u, "user_id", "head_image", "nick_name", "real_name", "sex", "signature",
				"department", "user_specialty", "student_no", "id_card", "login_name");
		r.put("school_name", name("school", "school_id", u.get("school_id"), "school_name"));
		return ok(r);
	}

	private String edituserinfo() {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		switch (p("mark")) {
		case "1":
			if (!up.containsKey("head_image")) {
				return res(104);
			}
			String url = upload("head_image", "head");
			if (url == null) {
				return res(103);
			}
			u.put("head_image", url);
			return ok(m("head_image", url));
		case "2":
			u.put("nick_name", p("user_info_str"));
			return res(100);
		case "3":
			u.put("signature", p("user_info_str"));
			return res(100);
		default:
			return res(103);
		}
	}

	private String userinfomyself(boolean home) {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		Map<String, Object> r = pick(u, "user_id", "nick_name", "head_image", "sex", "signature", "login_name");
		r.put("school_name", name("school", "school_id", u.get("school_id"), "school_name"));
		if (home) {
			r.put("recommend_count", String.valueOf(s.where("recommend", "user_id", u.get("user_id")).size()));
			r.put("order_count", String.valueOf(s.where("old_book", "user_id", u.get("user_id"), "on_sale", "1").size()));
		}
		return ok(r);
	}

	private String schoollistnew() {
		String region = p("region_id");
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : s.t("school")) {
			if ((region.isEmpty() || region.equals("0") || region.equals(r.get("region_id")))
					&& r.get("school_name").contains(p("key_word").trim())) {
				out.add(pick(r, "school_id", "school_name"));
			}
		}
		return list(out);
	}

	private String regionlistnew() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : s.where("region", "layer_id", "1")) {
			out.add(pick(r, "region_id", "region_name", "initial_letter"));
		}
		return list(out);
	}

	private String regionlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : s.where("region", "pid", p("pid"), "layer_id", p("layer_id"))) {
			out.add(pick(r, "region_id", "region_name"));
		}
		return list(out);
	}

	private String regionschoollist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : s.where("region", "layer_id", "1")) {
			List<Object> schools = new ArrayList<>();
			for (Map<String, String> sc : s.where("school", "region_id", r.get("region_id"))) {
				schools.add(pick(sc, "school_id", "school_name"));
			}
			if (!schools.isEmpty()) {
				Map<String, Object> g = pick(r, "region_id", "region_name");
				g.put("school_list", schools);
				out.add(g);
			}
		}
		return list(out);
	}

	private String updateclientid() {
		if ("0".equals(p("user_id"))) {
			for (Map<String, String> u : s.where("user", "client_id", p("client_id"))) {
				u.put("client_id", "");
			}
			return res(100);
		}
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		u.put("client_id", p("client_id"));
		return res(100);
	}

	// ---------------------------------------------------------------- seats

	private Map<String, String> liveOrderOfSeat(String seatId) {
		for (Map<String, String> o : s.where("appoint", "seat_id", seatId)) {
			if ("1".equals(o.get("appoint_state")) || "2".equals(o.get("appoint_state"))) {
				return o;
			}
		}
		return null;
	}

	private Map<String, String> liveOrderOfUser(String userId) {
		for (Map<String, String> o : s.where("appoint", "user_id", userId)) {
			if ("1".equals(o.get("appoint_state")) || "2".equals(o.get("appoint_state"))) {
				return o;
			}
		}
		return null;
	}

	private int[] seatCounts(List<Map<String, String>> rooms) {
		int all = 0;
		int free = 0;
		for (Map<String, String> room : rooms) {
			for (Map<String, String> seat : s.where("seat", "class_room_id", room.get("class_room_id"))) {
				all++;
				if (liveOrderOfSeat(seat.get("seat_id")) == null) {
					free++;
				}
			}
		}
		return new int[] {all, free};
	}

	/** Hours of seat use of a user (finished and running reservations). */
	private double usedHours(String userId) {
		double h = 0;
		for (Map<String, String> o : s.where("appoint", "user_id", userId)) {
			long start = l(o.get("confirm_ms"));
			long end = "2".equals(o.get("appoint_state")) ? System.currentTimeMillis() : l(o.get("leave_ms"));
			if (start > 0 && end > start) {
				h += (end - start) / 3600000.0;
			}
		}
		return h;
	}

	private String classroomlist() {
		Map<String, String> school = s.one("school", "school_id", p("school_id"));
		List<Map<String, String>> rooms = s.where("class_room", "school_id", p("school_id"));
		if (school == null || rooms.isEmpty()) {
			return Json.envelope(101, new LinkedHashMap<>());
		}
		List<Object> list = new ArrayList<>();
		for (Map<String, String> room : rooms) {
			Map<String, Object> r = pick(room, "class_room_id", "class_room_name");
			r.put("free_count", String.valueOf(seatCounts(Collections.singletonList(room))[1]));
			list.add(r);
		}
		int[] c = seatCounts(rooms);
		double mine = usedHours(p("user_id"));
		int rank = 1;
		for (Map<String, String> u : s.where("user", "school_id", p("school_id"))) {
			if (!u.get("user_id").equals(p("user_id")) && usedHours(u.get("user_id")) > mine) {
				rank++;
			}
		}
		Map<String, Object> r = m("seat_count", c[0], "free_count", c[1], "rank_num", rank,
				"appoint_count", String.format(Locale.US, "%.1f", mine));
		r.putAll(pick(school, "customer_tel", "android_helper_url", "ios_helper_url"));
		r.put("class_room_list", list);
		return ok(r);
	}

	private String tablelist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> t : s.where("desk", "class_room_id", p("class_room_id"))) {
			List<Object> seats = new ArrayList<>();
			for (Map<String, String> seat : s.where("seat", "table_id", t.get("table_id"))) {
				Map<String, String> o = liveOrderOfSeat(seat.get("seat_id"));
				Map<String, Object> r = pick(seat, "seat_id", "seat_sn", "qr_code_url");
				r.put("is_free", o == null ? "1" : "0");
				r.put("sex", o == null ? "" : name("user", "user_id", o.get("user_id"), "sex"));
				seats.add(r);
			}
			Map<String, Object> r = pick(t, "table_id", "table_no", "table_type");
			r.put("seat_list", seats);
			out.add(r);
		}
		return list(out);
	}

	private String seatlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> seat : s.where("seat", "class_room_id", p("class_room_id"))) {
			Map<String, Object> r = pick(seat, "class_room_id", "seat_id", "seat_sn");
			r.put("is_free", liveOrderOfSeat(seat.get("seat_id")) == null ? "1" : "0");
			out.add(r);
		}
		return list(out);
	}

	private Map<String, Object> seatResult(Map<String, String> seat) {
		Map<String, Object> r = pick(seat, "class_room_id", "seat_id", "seat_sn");
		r.put("class_room_name", name("class_room", "class_room_id", seat.get("class_room_id"), "class_room_name"));
		return r;
	}

	private String classroomrandomseat() {
		Map<String, String> school = s.one("school", "school_id", p("school_id"));
		if (school == null) {
			return res(105);
		}
		if (!"1".equals(school.get("is_hold_place"))) {
			return res(103);
		}
		if (liveOrderOfUser(p("user_id")) != null) {
			return res(106);
		}
		List<Map<String, String>> free = new ArrayList<>();
		for (Map<String, String> room : s.where("class_room", "school_id", p("school_id"))) {
			if (p("class_room_id").equals("0") || p("class_room_id").equals(room.get("class_room_id"))) {
				for (Map<String, String> seat : s.where("seat", "class_room_id", room.get("class_room_id"))) {
					if (liveOrderOfSeat(seat.get("seat_id")) == null) {
						free.add(seat);
					}
				}
			}
		}
		if (free.isEmpty()) {
			return res(104);
		}
		return ok(seatResult(free.get(random.nextInt(free.size()))));
	}

	/** True when lat/lng lie within the school's range (metres); a school without a range takes any. */
	private boolean near(Map<String, String> school) {
		if (school.getOrDefault("range", "").isEmpty()) {
			return true;
		}
		if (p("lat").isEmpty() || p("lng").isEmpty()) {
			return false;
		}
		double la1 = Math.toRadians(d(p("lat")));
		double la2 = Math.toRadians(d(school.get("lat")));
		double dla = la2 - la1;
		double dlo = Math.toRadians(d(school.get("lng")) - d(p("lng")));
		double a = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= d(school.get("range"));
	}

	private void checkIn(Map<String, String> o) {
		long now = System.currentTimeMillis();
		Map<String, String> school = s.one("school", "school_id", o.get("school_id"));
		long end = now + (long) (d(school == null ? "4" : school.getOrDefault("use_hours", "4")) * 3600000);
		o.put("appoint_state", "2");
		o.put("confirm_time", Store.time(now));
		o.put("confirm_ms", String.valueOf(now));
		o.put("end_ms", String.valueOf(end));
		o.put("end_time", Store.time(end));
	}

	/** Reserves a seat (addappointorderinfo); by its scanned code (addappointorderqrcode) it is in use at once. */
	private String reserve(boolean scanned) {
		Map<String, String> u = user(p("user_id"));
		Map<String, String> seat = s.one("seat", "seat_id", p("seat_id"));
		if (u == null || seat == null) {
			return res(100001);
		}
		Map<String, String> room = s.one("class_room", "class_room_id", seat.get("class_room_id"));
		String schoolId = scanned || p("school_id").isEmpty() ? u.get("school_id") : p("school_id");
		Map<String, String> school = s.one("school", "school_id", schoolId);
		if (school == null || !"1".equals(school.get("is_hold_place"))
				|| room == null || !schoolId.equals(room.get("school_id"))) {
			return res(103);
		}
		if ("1".equals(u.get("appoint_banned"))) {
			return res(104);
		}
		if (liveOrderOfUser(u.get("user_id")) != null) {
			return res(105);
		}
		if (liveOrderOfSeat(seat.get("seat_id")) != null) {
			return res(106);
		}
		if (!near(school)) {
			return res(107);
		}
		String now = Store.now();
		Map<String, String> o = s.add("appoint", "appoint_order_id", vals("user_id", u.get("user_id"),
				"school_id", schoolId, "seat_id", seat.get("seat_id"), "appoint_state", "1", "add_time", now,
				"confirm_time", "", "leave_time", "", "cancel_time", "", "is_re_new", "0", "deleted", "0"));
		o.put("appoint_order_sn", now.replaceAll("\\D", "") + o.get("appoint_order_id"));
		if (scanned) {
			checkIn(o);
		}
		Map<String, Object> r = seatResult(seat);
		r.put("appoint_order_id", o.get("appoint_order_id"));
		return ok(r);
	}

	private Map<String, Object> appointRow(Map<String, String> o) {
		Map<String, Object> r = pick(o, "appoint_order_id", "appoint_order_sn", "appoint_state");
		r.put("appoint_state_str", APPOINT_STATE[i(o.get("appoint_state"))]);
		Map<String, String> seat = s.one("seat", "seat_id", o.get("seat_id"));
		r.put("class_room_name", name("class_room", "class_room_id", seat.get("class_room_id"), "class_room_name"));
		r.putAll(pick(o, "seat_id"));
		r.put("seat_sn", seat.get("seat_sn"));
		r.putAll(pick(o, "add_time", "is_re_new"));
		return r;
	}

	private String appointorderlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> o : newestFirst(s.where("appoint", "user_id", p("user_id"), "deleted", "0"))) {
			String mark = p("mark");
			if (mark.equals("0") || mark.isEmpty() || mark.equals(o.get("appoint_state"))) {
				out.add(appointRow(o));
			}
		}
		return list(out);
	}

	private Map<String, String> myAppoint() {
		return s.one("appoint", "appoint_order_id", p("appoint_order_id"), "user_id", p("user_id"), "deleted", "0");
	}

	private String appointorderinfo() {
		Map<String, String> o = myAppoint();
		if (o == null) {
			return res(101);
		}
		Map<String, Object> r = appointRow(o);
		r.putAll(pick(o, "confirm_time", "leave_time", "cancel_time", "end_time"));
		List<Object> renews = new ArrayList<>();
		for (Map<String, String> n : s.where("renew", "appoint_order_id", o.get("appoint_order_id"))) {
			renews.add(pick(n, "renew_id", "renew_time_type", "renew_time_type_str", "start_time", "end_time"));
		}
		r.put("is_renew", renews.isEmpty() ? "0" : "1");
		r.put("renew_list", renews);
		return ok(r);
	}

	private String cancelappointorderinfo() {
		Map<String, String> o = myAppoint();
		if (o == null) {
			return res(101);
		}
		String state = o.get("appoint_state");
		long now = System.currentTimeMillis();
		if (p("mark").equals("1") && state.equals("1")) {
			o.put("appoint_state", "4");
			o.put("cancel_time", Store.time(now));
		} else if (p("mark").equals("2") && state.equals("2")) {
			o.put("appoint_state", "3");
			o.put("leave_time", Store.time(now));
			o.put("leave_ms", String.valueOf(now));
		} else if (p("mark").equals("3") && (state.equals("3") || state.equals("4"))) {
			o.put("deleted", "1");
		} else {
			return res(103);
		}
		return res(100);
	}

	private String confirmappointorderinfo() {
		Map<String, String> o = myAppoint();
		if (o == null) {
			return res(104);
		}
		if (!"1".equals(o.get("appoint_state"))) {
			return res(103);
		}
		checkIn(o);
		return res(100);
	}

	/** Check-in by scanning the seat's code: the user's waiting reservation must be for that seat. */
	private String confirmappoint() {
		Map<String, String> o = liveOrderOfUser(p("user_id"));
		if (o == null) {
			return res(104);
		}
		if (!"1".equals(o.get("appoint_state")) || !p("seat_id").equals(o.get("seat_id"))) {
			return res(103);
		}
		if (!near(s.one("school", "school_id", o.get("school_id")))) {
			return res(107);
		}
		checkIn(o);
		return ok(appointRow(o));
	}

	private String renewappointorderinfo() {
		Map<String, String> o = myAppoint();
		if (o == null || !"2".equals(o.get("appoint_state")) || i(p("renew_time_type")) < 1) {
			return res(103);
		}
		Map<String, String> school = s.one("school", "school_id", o.get("school_id"));
		List<Map<String, String>> renews = s.where("renew", "appoint_order_id", o.get("appoint_order_id"));
		if (renews.size() >= i(school.getOrDefault("max_renew", "1"))) {
			return res(104);
		}
		long end = l(o.get("end_ms"));
		if (System.currentTimeMillis() > end) {
			return res(105);
		}
		int hours = i(p("renew_time_type"));
		long newEnd = end + hours * 3600000L;
		s.add("renew", "renew_id", vals("appoint_order_id", o.get("appoint_order_id"),
				"renew_time_type", p("renew_time_type"), "renew_time_type_str", hours + "小时",
				"start_time", Store.time(end), "end_time", Store.time(newEnd)));
		o.put("end_ms", String.valueOf(newEnd));
		o.put("end_time", Store.time(newEnd));
		o.put("is_re_new", "1");
		return res(100);
	}

	// ---------------------------------------------------------------- old books

	private List<Object> bookClasses() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : s.t("book_class")) {
			out.add(pick(c, "book_class_id", "book_class_name", "book_class_img"));
		}
		return out;
	}

	private List<Object> adverts(String schoolId, String place) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : s.where("advert", "school_id", schoolId, "place", place)) {
			out.add(pick(a, "advert_id", "advert_title", "big_img", "advert_type", "key_id", "link_url"));
		}
		return out;
	}

	private Map<String, Object> oldBookRow(Map<String, String> b) {
		Map<String, Object> r = pick(b, "old_book_id", "old_book_name");
		r.put("thumb_img", b.get("img"));
		r.putAll(pick(b, "add_time"));
		r.put("agingdegree_str", aging(b));
		r.putAll(pick(b, "author", "publish_house", "market_price", "sale_price", "stock_num", "sale_num", "user_id"));
		Map<String, String> u = user(b.get("user_id"));
		r.putAll(pick(u, "head_image", "nick_name", "sex"));
		r.put("school_name", name("school", "school_id", b.get("school_id"), "school_name"));
		return r;
	}

	private static String aging(Map<String, String> b) {
		int a = i(b.get("aging_degree"));
		return a >= 1 && a <= AGING.length ? AGING[a - 1] : "";
	}

	private String oldbookindex() {
		List<Object> books = new ArrayList<>();
		for (Map<String, String> b : newestFirst(s.where("old_book", "school_id", p("school_id"), "on_sale", "1"))) {
			if (books.size() < 10) {
				books.add(oldBookRow(b));
			}
		}
		return ok(m("advert_list", adverts(p("school_id"), "oldbook"), "book_class_list", bookClasses(),
				"old_book_list", books));
	}

	private String oldbooklist() {
		List<Map<String, String>> found = new ArrayList<>();
		// mark: the index of the app's sort menu (R.array.book_sort), 0 newest first (descending), 1 oldest first
		List<Map<String, String>> onSale = s.where("old_book", "on_sale", "1");
		for (Map<String, String> b : p("mark").equals("1") ? onSale : newestFirst(onSale)) {
			String sid = p("school_id");
			String rid = p("region_id");
			String cid = p("book_class_id");
			if ((sid.isEmpty() || sid.equals("0") || sid.equals(b.get("school_id")))
					&& (rid.isEmpty() || rid.equals("0") || rid.equals(name("school", "school_id", b.get("school_id"), "region_id")))
					&& (cid.isEmpty() || cid.equals("0") || cid.equals(b.get("book_class_id")))) {
				found.add(b);
			}
		}
		List<Object> books = new ArrayList<>();
		for (Map<String, String> b : page(found)) {
			books.add(oldBookRow(b));
		}
		return Json.envelope(books.isEmpty() ? 101 : 100, m("book_class_list", bookClasses(), "old_book_list", books));
	}

	private String searcholdbooklist() {
		String k = p("key_word").trim();
		List<Object> out = new ArrayList<>();
		for (Map<String, String> b : newestFirst(s.where("old_book", "on_sale", "1"))) {
			if (b.get("old_book_name").contains(k) || b.get("author").contains(k) || b.get("isbn").equals(k)) {
				out.add(oldBookRow(b));
			}
		}
		return list(out);
	}

	private String oldbookinfo() {
		Map<String, String> b = s.one("old_book", "old_book_id", p("old_book_id"));
		if (b == null) {
			return res(101);
		}
		String viewer = p("user_id");
		if (user(viewer) != null && !viewer.equals(b.get("user_id"))
				&& s.one("visit", "old_book_id", b.get("old_book_id"), "visit_user_id", viewer) == null) {
			s.add("visit", "visit_id", vals("old_book_id", b.get("old_book_id"), "visit_user_id", viewer));
		}
		Map<String, Object> r = pick(b, "old_book_id", "old_book_name", "isbn", "author", "publish_house",
				"market_price", "sale_price", "stock_num", "memo", "add_time", "book_class_id", "aging_degree");
		r.put("thumb_img", b.get("img"));
		r.put("source_img", b.get("img"));
		r.put("big_img", b.get("img"));
		r.put("book_class_name", name("book_class", "book_class_id", b.get("book_class_id"), "book_class_name"));
		r.put("agingdegree_str", aging(b));
		r.put("is_collect", s.one("collect", "user_id", viewer, "type", "1", "key_id", b.get("old_book_id")) == null ? "0" : "1");
		Map<String, String> seller = user(b.get("user_id"));
		r.putAll(pick(seller, "user_id", "nick_name", "head_image", "sex", "signature", "school_id"));
		r.put("school_name", name("school", "school_id", seller.get("school_id"), "school_name"));
		r.put("old_book_count", String.valueOf(s.where("old_book", "user_id", b.get("user_id"), "on_sale", "1").size()));
		r.put("shop_cart_count", String.valueOf(s.where("cart", "user_id", viewer).size()));
		List<Object> visits = new ArrayList<>();
		for (Map<String, String> v : newestFirst(s.where("visit", "old_book_id", b.get("old_book_id")))) {
			visits.add(m("visit_user_id", v.get("visit_user_id"), "visit_head_image", name("user", "user_id", v.get("visit_user_id"), "head_image")));
		}
		r.put("old_book_visit_list", visits);
		List<Object> msgs = new ArrayList<>();
		for (Map<String, String> g : s.where("old_book_msg", "old_book_id", b.get("old_book_id"))) {
			Map<String, String> w = user(g.get("msg_user_id"));
			msgs.add(m("msg_id", g.get("msg_id"), "msg_user_id", g.get("msg_user_id"),
					"msg_nick_name", w == null ? "" : w.get("nick_name"), "msg_head_image", w == null ? "" : w.get("head_image"),
					"msg_sex", w == null ? "" : w.get("sex"), "msg_content", g.get("msg_content"),
					"msg_add_time", g.get("add_time"), "p_user_id", g.get("p_user_id"),
					"p_nick_name", name("user", "user_id", g.get("p_user_id"), "nick_name")));
		}
		r.put("old_book_msg_list", msgs);
		return ok(r);
	}

	private static final String[] OLD_BOOK_FIELDS = {"school_id", "user_id", "old_book_name", "isbn", "author",
			"publish_house", "market_price", "sale_price", "stock_num", "book_class_id", "aging_degree", "memo"};

	private String saveoldbook(String id) {
		Map<String, String> b = null;
		if (id != null) {
			b = s.one("old_book", "old_book_id", id, "user_id", p("user_id"));
			if (b == null) {
				return res(101);
			}
		} else {
			if (!up.containsKey("old_book_img")) {
				return res(105);
			}
			if (!p("isbn").isEmpty()
					&& s.one("old_book", "user_id", p("user_id"), "isbn", p("isbn"), "on_sale", "1") != null) {
				return res(103);
			}
		}
		String img = null;
		if (up.containsKey("old_book_img")) {
			img = upload("old_book_img", "book");
			if (img == null) {
				return res(104);
			}
		}
		Map<String, String> v = new LinkedHashMap<>();
		for (String f : OLD_BOOK_FIELDS) {
			v.put(f, p(f));
		}
		if (img != null) {
			v.put("img", img);
		}
		if (b == null) {
			v.put("add_time", Store.now());
			v.put("on_sale", "1");
			v.put("sale_num", "0");
			b = s.add("old_book", "old_book_id", v);
		} else {
			b.putAll(v);
		}
		return ok(m("old_book_id", b.get("old_book_id")));
	}

	private String deloldbookinfo() {
		Map<String, String> b = s.one("old_book", "old_book_id", p("old_book_id"), "user_id", p("user_id"));
		if (b == null) {
			return res(101);
		}
		b.put("on_sale", "0");
		return res(100);
	}

	private String myoldbooklist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> b : newestFirst(s.where("old_book", "user_id", p("user_id"), "on_sale", "1"))) {
			out.add(oldBookRow(b));
		}
		return list(out);
	}

	private String collectupdate() {
		Map<String, String> c = s.one("collect", "user_id", p("user_id"), "key_id", p("key_id"), "type", p("type"));
		if (c != null) {
			return s.t("collect").remove(c) ? res(103) : res(104);
		}
		if (user(p("user_id")) == null) {
			return res(101);
		}
		s.add("collect", "collect_id", vals("user_id", p("user_id"), "key_id", p("key_id"), "type", p("type")));
		return res(100);
	}

	private String collectoldbooklist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : newestFirst(s.where("collect", "user_id", p("user_id"), "type", "1"))) {
			Map<String, String> b = s.one("old_book", "old_book_id", c.get("key_id"));
			if (b != null) {
				out.add(m("collect_id", c.get("collect_id"), "old_book_id", b.get("old_book_id"),
						"old_book_name", b.get("old_book_name"), "thumb_img", b.get("img"), "sale_price", b.get("sale_price")));
			}
		}
		return list(out);
	}

	private String delcollectinfo() {
		for (String id : p("collect_id_str").split(",")) {
			s.t("collect").removeAll(s.where("collect", "collect_id", id.trim(), "user_id", p("user_id")));
		}
		return res(100);
	}

	private String addoldbookmsginfo() {
		if (s.one("old_book", "old_book_id", p("old_book_id")) == null || user(p("msg_user_id")) == null
				|| p("msg_content").trim().isEmpty()) {
			return res(101);
		}
		return store("old_book_msg", "msg_id", 100, "old_book_id", "msg_user_id", "p_user_id", "msg_content");
	}

	private String deloldbookmsginfo() {
		Map<String, String> g = s.one("old_book_msg", "msg_id", p("msg_id"));
		if (g == null) {
			return res(101);
		}
		String owner = name("old_book", "old_book_id", g.get("old_book_id"), "user_id");
		if (!p("msg_user_id").equals(g.get("msg_user_id")) && !p("msg_user_id").equals(owner)) {
			return res(103);
		}
		s.t("old_book_msg").remove(g);
		return res(100);
	}

	/** ISBN look-up for the scanner (getoldbooinfo / getrecommendbookinfo): the catalogue, then known books. */
	private String isbnlookup() {
		String isbn = p("isbn").trim();
		Map<String, String> c = s.one("catalog", "isbn", isbn);
		Map<String, String> o = s.one("old_book", "isbn", isbn);
		Map<String, String> rb = s.one("recommend", "isbn", isbn);
		Map<String, String> src = c != null ? c : o != null ? o : rb;
		if (isbn.isEmpty() || src == null) {
			return res(101);
		}
		String bookName = c != null ? c.get("name") : o != null ? o.get("old_book_name") : rb.get("recommend_book_name");
		String img = c != null ? c.get("big_img") : src.get("img");
		return ok(m("isbn", isbn, "old_book_name", bookName, "old_book_id", o == null ? "" : o.get("old_book_id"),
				"recommend_book_name", bookName, "recommend_book_id", rb == null ? "" : rb.get("recommend_book_id"),
				"author", src.get("author"), "publish_house", src.get("publish_house"),
				"market_price", src.getOrDefault("market_price", ""), "big_img", img, "source_img", img));
	}

	private String bookclasslist() {
		return list(bookClasses());
	}

	// ---------------------------------------------------------------- cart

	private String shopcartlist() {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Map<String, String> c : s.where("cart", "user_id", p("user_id"))) {
			Map<String, String> b = s.one("old_book", "old_book_id", c.get("old_book_id"));
			Map<String, Object> g = groups.get(b.get("user_id"));
			if (g == null) {
				Map<String, String> seller = user(b.get("user_id"));
				g = m("p_user_id", seller.get("user_id"), "nick_name", seller.get("nick_name"),
						"head_image", seller.get("head_image"),
						"school_name", name("school", "school_id", seller.get("school_id"), "school_name"),
						"sex", seller.get("sex"), "shop_cart_list", new ArrayList<Object>());
				groups.put(b.get("user_id"), g);
			}
			@SuppressWarnings("unchecked")
			List<Object> items = (List<Object>) g.get("shop_cart_list");
			items.add(m("shop_cart_id", c.get("shop_cart_id"), "old_book_id", b.get("old_book_id"),
					"old_book_name", b.get("old_book_name"), "thumb_img", b.get("img"), "sale_price", b.get("sale_price"),
					"buy_num", c.get("buy_num"), "stock_num", b.get("stock_num"),
					"is_selector", "0")); // the app's own selection mark: nothing is selected when the cart opens
		}
		return list(new ArrayList<>(groups.values()));
	}

	private String addshopcart() {
		Map<String, String> b = s.one("old_book", "old_book_id", p("old_book_id"), "on_sale", "1");
		int n = Math.max(1, i(p("buy_num")));
		if (b == null || user(p("user_id")) == null || p("user_id").equals(b.get("user_id"))) {
			return res(103);
		}
		Map<String, String> c = s.one("cart", "user_id", p("user_id"), "old_book_id", p("old_book_id"));
		int total = n + (c == null ? 0 : i(c.get("buy_num")));
		if (total > i(b.get("stock_num"))) {
			return res(104);
		}
		if (c == null) {
			s.add("cart", "shop_cart_id", vals("user_id", p("user_id"), "old_book_id", p("old_book_id"), "buy_num", "" + n));
		} else {
			c.put("buy_num", String.valueOf(total));
		}
		return ok(m("shop_cart_num", String.valueOf(s.where("cart", "user_id", p("user_id")).size())));
	}

	private String editshopcartnum() {
		Map<String, String> c = s.one("cart", "shop_cart_id", p("shop_cart_id"));
		if (c == null) {
			return res(101);
		}
		int n = i(p("buy_num"));
		if (n < 1 || n > i(name("old_book", "old_book_id", c.get("old_book_id"), "stock_num"))) {
			return res(103);
		}
		c.put("buy_num", String.valueOf(n));
		return res(100);
	}

	private String delshopcart() {
		for (String id : p("shop_cart_id_str").split(",")) {
			s.t("cart").removeAll(s.where("cart", "shop_cart_id", id.trim(), "user_id", p("user_id")));
		}
		return res(100);
	}

	// ---------------------------------------------------------------- addresses

	private Map<String, Object> addressRow(Map<String, String> a) {
		return m("id", a.get("id"), "consignee", a.get("consignee"), "telphone", a.get("telphone"),
				"province_id", a.get("province_id"), "province_name", name("region", "region_id", a.get("province_id"), "region_name"),
				"city_id", a.get("city_id"), "city_name", name("region", "region_id", a.get("city_id"), "region_name"),
				"district_id", a.get("district_id"), "district_name", name("region", "region_id", a.get("district_id"), "region_name"),
				"address", a.get("address"), "is_default", a.get("is_default"));
	}

	private List<Object> addresses(String userId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : s.where("address", "user_id", userId)) {
			out.add(addressRow(a));
		}
		return out;
	}

	private String defaultaddress() {
		Map<String, String> a = s.one("address", "user_id", p("user_id"), "is_default", "1");
		return a == null ? res(101) : ok(addressRow(a));
	}

	private void makeDefault(Map<String, String> a) {
		for (Map<String, String> o : s.where("address", "user_id", a.get("user_id"))) {
			o.put("is_default", o == a ? "1" : "0");
		}
	}

	private String saveaddress(String id) {
		Map<String, String> v = vals("user_id", p("user_id"), "consignee", p("consignee"), "telphone", p("tel_phone"),
				"province_id", p("province_id"), "city_id", p("city_id"), "district_id", p("district_id"),
				"address", p("address"), "is_default", p("is_default").equals("1") ? "1" : "0");
		Map<String, String> a;
		if (id == null) {
			if (user(p("user_id")) == null) {
				return res(101);
			}
			if (s.where("address", "user_id", p("user_id")).isEmpty()) {
				v.put("is_default", "1");
			}
			a = s.add("address", "id", v);
		} else {
			a = s.one("address", "id", id, "user_id", p("user_id"));
			if (a == null) {
				return res(101);
			}
			if ("1".equals(a.get("is_default"))) {
				v.put("is_default", "1");
			}
			a.putAll(v);
		}
		if ("1".equals(a.get("is_default"))) {
			makeDefault(a);
		}
		return ok(m("id", a.get("id")));
	}

	private String deleteadress() {
		Map<String, String> a = s.one("address", "id", p("id"));
		if (a == null) {
			return res(101);
		}
		s.t("address").remove(a);
		List<Map<String, String>> rest = s.where("address", "user_id", a.get("user_id"));
		if ("1".equals(a.get("is_default")) && !rest.isEmpty()) {
			makeDefault(rest.get(0));
		}
		return res(100);
	}

	private String setdefaultadress() {
		Map<String, String> a = s.one("address", "id", p("id"));
		if (a == null) {
			return res(101);
		}
		makeDefault(a);
		return res(100);
	}

	// ---------------------------------------------------------------- orders

	private static double carriage(int books) {
		return books > 2 ? 5.0 * books : 10.0;
	}

	private Map<String, String> newOrder(String buyer, String seller, String deliveryType, String memo, String addressId) {
		Map<String, String> a = s.one("address", "id", addressId, "user_id", buyer);
		String now = Store.now();
		Map<String, String> o = s.add("order", "order_id", vals("user_id", buyer, "merchant_id", seller,
				"order_state", "1", "refund_state", "1", "delivery_type", deliveryType, "memo", memo, "add_time", now,
				"consignee", a == null ? "" : a.get("consignee"), "telphone", a == null ? "" : a.get("telphone"),
				"province_name", a == null ? "" : name("region", "region_id", a.get("province_id"), "region_name"),
				"city_name", a == null ? "" : name("region", "region_id", a.get("city_id"), "region_name"),
				"district_name", a == null ? "" : name("region", "region_id", a.get("district_id"), "region_name"),
				"address", a == null ? "" : a.get("address"), "final_fees", "0", "send_time", "", "logistics_sn", "",
				"logistics_company", "", "refund_reason", "", "del_1", "0", "del_2", "0"));
		o.put("order_sn", now.replaceAll("\\D", "") + o.get("order_id"));
		return o;
	}

	private void addBook(Map<String, String> o, Map<String, String> b, int n) {
		s.add("order_book", "order_book_id", vals("order_id", o.get("order_id"), "old_book_id", b.get("old_book_id"),
				"old_book_name", b.get("old_book_name"), "thumb_img", b.get("img"), "sale_price", b.get("sale_price"),
				"buy_num", "" + n));
		b.put("stock_num", String.valueOf(i(b.get("stock_num")) - n));
		b.put("sale_num", String.valueOf(i(b.get("sale_num")) + n));
	}

	private void total(Map<String, String> o) {
		double sum = 0;
		int count = 0;
		for (Map<String, String> ob : s.where("order_book", "order_id", o.get("order_id"))) {
			sum += d(ob.get("sale_price")) * i(ob.get("buy_num"));
			count += i(ob.get("buy_num"));
		}
		double fees = "1".equals(o.get("delivery_type")) ? carriage(count) : 0;
		o.put("logistics_fees", money(fees));
		o.put("order_total_fees", money(sum + fees));
	}

	/** Puts the order's books back in stock (cancelled, refused or refunded). */
	private void restock(Map<String, String> o) {
		for (Map<String, String> ob : s.where("order_book", "order_id", o.get("order_id"))) {
			Map<String, String> b = s.one("old_book", "old_book_id", ob.get("old_book_id"));
			if (b != null) {
				int n = i(ob.get("buy_num"));
				b.put("stock_num", String.valueOf(i(b.get("stock_num")) + n));
				b.put("sale_num", String.valueOf(Math.max(0, i(b.get("sale_num")) - n)));
			}
		}
	}

	private String addorderinfo() {
		Map<String, String> b = s.one("old_book", "old_book_id", p("old_book_id"), "on_sale", "1");
		int n = Math.max(1, i(p("buy_num")));
		if (b == null || user(p("user_id")) == null) {
			return res(103);
		}
		if (n > i(b.get("stock_num"))) {
			return res(104);
		}
		Map<String, String> o = newOrder(p("user_id"), b.get("user_id"), p("delivery_type"), p("memo"), p("address_id"));
		addBook(o, b, n);
		total(o);
		return ok(m("order_id", o.get("order_id"), "order_sn", o.get("order_sn")));
	}

	/** cart_str: per seller "ids,...|sendWay,memo", joined by "$^$" (see OrderSureToOrderActivity); an empty id (a stray comma) names no cart: 103. */
	private String addorderfromcart() {
		List<String[]> segs = new ArrayList<>();
		for (String seg : p("cart_str").split("\\$\\^\\$")) {
			int bar = seg.indexOf('|');
			if (bar < 0) {
				continue;
			}
			String rest = seg.substring(bar + 1);
			int comma = rest.indexOf(',');
			segs.add(new String[] {seg.substring(0, bar), comma < 0 ? rest : rest.substring(0, comma),
					comma < 0 ? "" : rest.substring(comma + 1)});
		}
		List<List<Map<String, String>>> carts = new ArrayList<>();
		for (String[] seg : segs) {
			List<Map<String, String>> cs = new ArrayList<>();
			for (String id : seg[0].split(",", -1)) {
				Map<String, String> c = s.one("cart", "shop_cart_id", id.trim(), "user_id", p("user_id"));
				Map<String, String> b = c == null ? null : s.one("old_book", "old_book_id", c.get("old_book_id"), "on_sale", "1");
				if (b == null) {
					return res(103);
				}
				if (i(c.get("buy_num")) > i(b.get("stock_num"))) {
					return res(104);
				}
				cs.add(c);
			}
			carts.add(cs);
		}
		if (carts.isEmpty() || carts.get(0).isEmpty()) {
			return res(103);
		}
		String first = null;
		for (int k = 0; k < segs.size(); k++) {
			Map<String, String> o = null;
			for (Map<String, String> c : carts.get(k)) {
				Map<String, String> b = s.one("old_book", "old_book_id", c.get("old_book_id"));
				if (o == null) {
					o = newOrder(p("user_id"), b.get("user_id"), segs.get(k)[1], segs.get(k)[2], p("address_id"));
				}
				addBook(o, b, i(c.get("buy_num")));
				s.t("cart").remove(c);
			}
			if (o != null) {
				total(o);
				first = first == null ? o.get("order_id") : first;
			}
		}
		return ok(m("order_id", first));
	}

	private Map<String, Object> orderHead(Map<String, String> o) {
		Map<String, String> buyer = user(o.get("user_id"));
		Map<String, String> seller = user(o.get("merchant_id"));
		Map<String, Object> r = pick(o, "order_id", "order_sn", "add_time", "order_state");
		int refund = i(o.get("refund_state"));
		r.put("order_state_str", refund >= 2 ? REFUND_STATE[refund] : ORDER_STATE[i(o.get("order_state"))]);
		r.putAll(pick(o, "refund_state", "user_id"));
		r.put("head_image", buyer.get("head_image"));
		r.put("nick_name", buyer.get("nick_name"));
		r.put("merchant_id", seller.get("user_id"));
		r.put("merchant_head_image", seller.get("head_image"));
		r.put("merchant_name", seller.get("nick_name"));
		Map<String, String> other = p("user_id").equals(o.get("merchant_id")) || "1".equals(p("type")) ? buyer : seller;
		r.put("sex", other.get("sex"));
		r.put("school_name", name("school", "school_id", other.get("school_id"), "school_name"));
		r.putAll(pick(o, "final_fees", "order_total_fees", "logistics_fees"));
		return r;
	}

	private String orderlist() {
		boolean seller = "1".equals(p("type"));
		List<Object> out = new ArrayList<>();
		for (Map<String, String> o : newestFirst(s.where("order", seller ? "merchant_id" : "user_id", p("user_id"),
				seller ? "del_1" : "del_2", "0"))) {
			if (p("mark").equals("0") || p("mark").isEmpty() || p("mark").equals(o.get("order_state"))) {
				Map<String, Object> r = orderHead(o);
				List<Map<String, String>> books = s.where("order_book", "order_id", o.get("order_id"));
				int n = 0;
				for (Map<String, String> ob : books) {
					n += i(ob.get("buy_num"));
				}
				r.putAll(pick(books.get(0), "thumb_img", "old_book_name", "sale_price"));
				r.put("buy_num", String.valueOf(n));
				out.add(r);
			}
		}
		return list(out);
	}

	private String orderinfo() {
		Map<String, String> o = s.one("order", "order_id", p("order_id"));
		if (o == null) {
			return res(101);
		}
		Map<String, Object> r = orderHead(o);
		r.putAll(pick(o, "delivery_type", "memo", "send_time", "logistics_sn", "logistics_company", "refund_reason"));
		r.put("order_address_info", pick(o, "consignee", "telphone", "province_name", "city_name", "district_name", "address"));
		List<Object> books = new ArrayList<>();
		for (Map<String, String> ob : s.where("order_book", "order_id", o.get("order_id"))) {
			books.add(pick(ob, "old_book_id", "old_book_name", "thumb_img", "sale_price", "buy_num"));
		}
		r.put("order_book_list", books);
		return ok(r);
	}

	private String editorderstate() {
		Map<String, String> o = s.one("order", "order_id", p("order_id"));
		if (o == null) {
			return res(101);
		}
		String st = o.get("order_state");
		String rf = o.get("refund_state");
		boolean buyer = p("user_id").equals(o.get("user_id"));
		boolean seller = p("user_id").equals(o.get("merchant_id"));
		Map<String, String> bu = user(o.get("user_id"));
		switch (p("mark")) {
		case "1": // buyer cancels
			if (!buyer || !(st.equals("1") || st.equals("2")) || !rf.equals("1")) {
				return res(103);
			}
			o.put("order_state", "6");
			restock(o);
			break;
		case "2": // buyer asks for a refund
			if (!buyer || !(st.equals("3") || st.equals("4")) || !rf.equals("1")) {
				return res(103);
			}
			o.put("refund_state", "2");
			o.put("refund_reason", p("refund_reason"));
			break;
		case "3": // seller agrees to the refund: the paid sum goes back to the buyer's balance
			if (!seller || !rf.equals("2")) {
				return res(103);
			}
			o.put("refund_state", "3");
			log(bu, "退款", "订单" + o.get("order_sn"), d(o.get("order_total_fees")), true);
			restock(o);
			break;
		case "4": // buyer confirms receipt: the seller is paid
			if (!buyer || !st.equals("4") || rf.equals("2") || rf.equals("3")) {
				return res(103);
			}
			o.put("order_state", "5");
			log(user(o.get("merchant_id")), "售出", "订单" + o.get("order_sn"), d(o.get("order_total_fees")), true);
			break;
		case "5": // seller refuses the order
			if (!seller || !(st.equals("1") || st.equals("2"))) {
				return res(103);
			}
			o.put("order_state", "7");
			restock(o);
			break;
		default:
			return res(103);
		}
		return res(100);
	}

	private String editorderprice() {
		Map<String, String> o = s.one("order", "order_id", p("order_id"));
		double fees = d(p("final_fees"));
		if (o == null || !p("user_id").equals(o.get("merchant_id")) || !"1".equals(o.get("order_state")) || fees <= 0) {
			return res(103);
		}
		o.put("final_fees", money(fees));
		o.put("order_total_fees", money(fees));
		o.put("order_state", "2");
		return res(100);
	}

	private String sendorder() {
		Map<String, String> o = s.one("order", "order_id", p("order_id"));
		if (o == null || !p("user_id").equals(o.get("merchant_id")) || !"3".equals(o.get("order_state"))
				|| !"1".equals(o.get("refund_state"))) {
			return res(103);
		}
		o.put("order_state", "4");
		o.put("send_time", Store.now());
		o.put("logistics_sn", p("logistics_sn"));
		o.put("logistics_company", p("logistics_company"));
		return res(100);
	}

	private String delorder() {
		Map<String, String> o = s.one("order", "order_id", p("order_id"));
		if (o == null || !(i(o.get("order_state")) >= 5 || "3".equals(o.get("refund_state")))
				|| !(p("type").equals("1") || p("type").equals("2"))) {
			return res(103);
		}
		o.put("del_" + p("type"), "1");
		return res(100);
	}

	/** Balance payment is made here; Alipay / WeChat get their order data and stay unpaid until paid there. */
	private String payorder() {
		Map<String, String> o = s.one("order", "order_sn", p("order_sn"));
		if (o == null) {
			return res(103);
		}
		if (!"2".equals(o.get("order_state"))) {
			return res(104);
		}
		double total = d(o.get("order_total_fees"));
		Map<String, String> buyer = user(o.get("user_id"));
		switch (p("pay_type")) {
		case "0":
			if (d(buyer.get("user_fees")) < total) {
				return res(105);
			}
			log(buyer, "购书", "订单" + o.get("order_sn"), total, false);
			o.put("order_state", "3");
			return res(100);
		case "1":
			// Alipay's app payment takes a signed order string carrying the partner, notify
			// address, sign and sign_type fields. This string has none of those, only the order
			// number, a fixed subject and the total, so the Alipay SDK cannot complete a payment
			// with it. Nothing here ever moves the order past state 2.
			return ok(m("alipay_result", "out_trade_no=\"" + o.get("order_sn") + "\"&subject=\"order\"&total_fee=\""
					+ money(total) + "\""));
		case "2":
			// WeChat Pay's app payment needs a real appid, partnerid and prepayid issued by
			// WeChat, and a sign made by its rules: a hash over all the sorted key=value
			// parameters together with the merchant key. Here appid and partnerid are fixed, the
			// prepayid is only "wx" plus the order number, and the sign is an MD5 of the order
			// number, nonce and timestamp alone. The WeChat SDK therefore rejects the request, and
			// the order stays unpaid.
			String nonce = Store.md5(o.get("order_sn") + System.nanoTime()).substring(0, 16);
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			return ok(m("appid", "stand-in", "partnerid", "stand-in", "prepayid", "wx" + o.get("order_sn"),
					"packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
					"sign", Store.md5(o.get("order_sn") + nonce + ts).toUpperCase(Locale.US)));
		default:
			return res(103);
		}
	}

	// ---------------------------------------------------------------- recommendations, comments, notices

	private Map<String, Object> recommendRow(Map<String, String> r) {
		Map<String, Object> o = pick(r, "recommend_book_id", "recommend_book_name", "author");
		o.put("thumb_img", r.get("img"));
		o.put("source_img", r.get("img"));
		o.put("user_count", String.valueOf(s.where("support", "recommend_book_id", r.get("recommend_book_id")).size()));
		o.putAll(pick(r, "is_purchase", "book_class_id"));
		return o;
	}

	private String recommendbookindex() {
		List<Object> groups = new ArrayList<>();
		for (Map<String, String> c : s.t("book_class")) {
			List<Object> books = new ArrayList<>();
			for (Map<String, String> r : newestFirst(s.where("recommend", "school_id", p("school_id"),
					"book_class_id", c.get("book_class_id")))) {
				books.add(recommendRow(r));
			}
			if (!books.isEmpty()) {
				Map<String, Object> g = pick(c, "book_class_id", "book_class_name", "book_class_img");
				g.put("child_recommend_book_list", books);
				groups.add(g);
			}
		}
		return ok(m("advert_list", adverts(p("school_id"), "recommend"), "book_class_list", bookClasses(),
				"recommend_book_list", groups));
	}

	private String recommendbooklist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : newestFirst(s.t("recommend"))) {
			String cid = p("book_class_id");
			if ((p("school_id").isEmpty() || p("school_id").equals("0") || p("school_id").equals(r.get("school_id")))
					&& (cid.isEmpty() || cid.equals("0") || cid.equals(r.get("book_class_id")))) {
				out.add(recommendRow(r));
			}
		}
		List<Object> pg = page(out);
		return Json.envelope(pg.isEmpty() ? 101 : 100, m("recommend_book_list", pg));
	}

	private String searchrecommendbooklist() {
		String k = p("key_word").trim();
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : newestFirst(s.t("recommend"))) {
			if (r.get("recommend_book_name").contains(k) || r.get("author").contains(k) || r.get("isbn").equals(k)) {
				out.add(recommendRow(r));
			}
		}
		return list(out);
	}

	private String recommendbookinfo() {
		Map<String, String> r = s.one("recommend", "recommend_book_id", p("recommend_book_id"));
		if (r == null) {
			return res(101);
		}
		Map<String, Object> o = recommendRow(r);
		o.putAll(pick(r, "isbn", "publish_house", "book_desc", "user_id"));
		o.put("big_img", r.get("img"));
		o.put("book_class_name", name("book_class", "book_class_id", r.get("book_class_id"), "book_class_name"));
		o.put("is_recommend", s.one("support", "user_id", p("user_id"), "recommend_book_id", r.get("recommend_book_id")) == null ? "0" : "1");
		o.put("recommend_count", o.get("user_count"));
		return ok(o);
	}

	private static final String[] RECOMMEND_FIELDS = {"user_id", "school_id", "book_class_id", "recommend_book_name",
			"author", "isbn", "publish_house", "book_desc"};

	private String saverecommend(String id) {
		Map<String, String> r = null;
		if (id != null) {
			r = s.one("recommend", "recommend_book_id", id, "user_id", p("user_id"));
			if (r == null) {
				return res(101);
			}
		} else if (user(p("user_id")) == null) {
			return res(101);
		}
		String img = upload("book_img", "cover");
		Map<String, String> v = new LinkedHashMap<>();
		for (String f : RECOMMEND_FIELDS) {
			v.put(f, p(f));
		}
		if (img != null) {
			v.put("img", img);
		}
		if (r == null) {
			v.putIfAbsent("img", "");
			v.put("add_time", Store.now());
			v.put("is_purchase", "0");
			r = s.add("recommend", "recommend_book_id", v);
		} else {
			r.putAll(v);
		}
		return ok(m("recommend_book_id", r.get("recommend_book_id")));
	}

	private String delrecommendbookinfo() {
		Map<String, String> r = s.one("recommend", "recommend_book_id", p("recommend_book_id"), "user_id", p("user_id"));
		if (r == null) {
			return res(101);
		}
		s.t("recommend").remove(r);
		s.t("support").removeAll(s.where("support", "recommend_book_id", r.get("recommend_book_id")));
		return res(100);
	}

	private String myrecommendbooklist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : newestFirst(s.where("recommend", "user_id", p("user_id")))) {
			out.add(recommendRow(r));
		}
		return list(out);
	}

	private String addrecommendrecordinfo() {
		if (s.one("recommend", "recommend_book_id", p("key_id")) == null || user(p("user_id")) == null) {
			return res(101);
		}
		Map<String, String> r = s.one("support", "user_id", p("user_id"), "recommend_book_id", p("key_id"));
		if (r != null) {
			s.t("support").remove(r);
			return res(103);
		}
		s.add("support", "record_id", vals("user_id", p("user_id"), "recommend_book_id", p("key_id")));
		return res(100);
	}

	private String commentCount(String type, String key) {
		return String.valueOf(s.where("comment", "comment_type", type, "key_id", key).size());
	}

	private Map<String, Object> goodBookRow(Map<String, String> g) {
		Map<String, Object> r = pick(g, "good_book_id", "good_book_name", "thumb_img", "big_img", "link_url",
				"book_class_id", "school_id");
		r.put("book_class_name", name("book_class", "book_class_id", g.get("book_class_id"), "book_class_name"));
		r.put("comment_count", commentCount("3", g.get("good_book_id")));
		return r;
	}

	private String goodbooklist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> g : s.where("good_book", "school_id", p("school_id"))) {
			out.add(goodBookRow(g));
		}
		return list(out);
	}

	private String addcomment() {
		if (user(p("user_id")) == null || p("comment_content").trim().isEmpty()) {
			return res(103);
		}
		return store("comment", "comment_id", 100, "comment_type", "key_id", "user_id", "comment_content");
	}

	private String getcommentlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : newestFirst(s.where("comment", "comment_type", p("comment_type"), "key_id", p("key_id")))) {
			Map<String, String> u = user(c.get("user_id"));
			out.add(m("comment_id", c.get("comment_id"), "head_image", u.get("head_image"), "nick_name", u.get("nick_name"),
					"add_time", c.get("add_time"), "comment_content", c.get("comment_content")));
		}
		return list(out);
	}

	private String activitynoticelist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> n : newestFirst(s.where("notice", "school_id", p("school_id")))) {
			Map<String, Object> r = pick(n, "activity_notice_id", "activity_notice_title", "thumb_img", "big_img",
					"link_url", "add_time", "is_recommend", "school_id");
			r.put("comment_count", commentCount("2", n.get("activity_notice_id")));
			out.add(r);
		}
		return list(out);
	}

	// ---------------------------------------------------------------- system messages

	private String systemlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> g : newestFirst(s.where("system_msg", "user_id", p("user_id")))) {
			out.add(pick(g, "system_id", "title", "content", "add_time", "type_img", "state"));
		}
		return list(out);
	}

	private String systeminfo() {
		Map<String, String> g = s.one("system_msg", "system_id", p("system_id"));
		if (g == null) {
			return res(101);
		}
		g.put("state", "2");
		return ok(pick(g, "system_id", "title", "content", "add_time", "type_img", "state"));
	}

	private String delsystem(String id) {
		List<Map<String, String>> l = id == null ? s.where("system_msg", "user_id", p("user_id"))
				: s.where("system_msg", "system_id", id, "user_id", p("user_id"));
		s.t("system_msg").removeAll(l);
		return res(100);
	}

	// ---------------------------------------------------------------- wallet

	private String getuserfees() {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		return ok(m("user_id", u.get("user_id"), "user_fees", u.get("user_fees"),
				"is_payment_pwd", u.get("withdrawals_pwd").isEmpty() ? "0" : "1"));
	}

	private static final String[] ACCOUNT_FIELDS = {"user_account_id", "user_id", "account_type", "user_account",
			"card_master", "bank_name", "is_default"};

	private String myaccountlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : s.where("account", "user_id", p("user_id"))) {
			out.add(pick(a, ACCOUNT_FIELDS));
		}
		return list(out);
	}

	private void defaultAccount(Map<String, String> a) {
		for (Map<String, String> o : s.where("account", "user_id", a.get("user_id"))) {
			o.put("is_default", o == a ? "1" : "0");
		}
	}

	private String adduseraccount() {
		Map<String, String> u = user(p("user_id"));
		if (u == null || p("user_account").trim().isEmpty()) {
			return res(103);
		}
		int c = checkCode(u.get("login_name"), p("verify_code"));
		if (c != 0) {
			return res(c == 1 ? 104 : 105);
		}
		boolean first = s.where("account", "user_id", p("user_id")).isEmpty();
		Map<String, String> a = s.add("account", "user_account_id", vals("user_id", p("user_id"),
				"account_type", p("account_type"), "user_account", p("user_account"), "card_master", p("card_master"),
				"bank_name", p("bank_name"), "is_default", first || p("is_default").equals("1") ? "1" : "0"));
		if ("1".equals(a.get("is_default"))) {
			defaultAccount(a);
		}
		return res(100);
	}

	private String deluseraccount() {
		Map<String, String> a = s.one("account", "user_account_id", p("user_account_id"), "user_id", p("user_id"));
		if (a == null) {
			return res(101);
		}
		s.t("account").remove(a);
		List<Map<String, String>> rest = s.where("account", "user_id", p("user_id"));
		if ("1".equals(a.get("is_default")) && !rest.isEmpty()) {
			defaultAccount(rest.get(0));
		}
		return res(100);
	}

	private String setdefaultaccount() {
		Map<String, String> a = s.one("account", "user_account_id", p("user_account_id"));
		if (a == null) {
			return res(101);
		}
		defaultAccount(a);
		return res(100);
	}

	private String updatewithdrawalspwd() {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		int c = checkCode(u.get("login_name"), p("verify_code"));
		if (c != 0) {
			return res(c == 1 ? 103 : 104);
		}
		u.put("withdrawals_pwd", p("withdrawals_pwd"));
		return res(100);
	}

	private String userfeesanddefault() {
		Map<String, String> u = user(p("user_id"));
		if (u == null) {
			return res(101);
		}
		Map<String, String> a = s.one("account", "user_id", u.get("user_id"), "is_default", "1");
		return ok(m("is_set_pay_pwd", u.get("withdrawals_pwd").isEmpty() ? "0" : "1", "login_name", u.get("login_name"),
				"user_fees", u.get("user_fees"), "rate", name("school", "school_id", u.get("school_id"), "rate"),
				"account_info", pick(a, "user_account_id", "account_type", "user_account", "card_master", "bank_name")));
	}

	private String addwithdrawalsapply() {
		Map<String, String> u = user(p("user_id"));
		if (u == null || u.get("withdrawals_pwd").isEmpty() || !u.get("withdrawals_pwd").equalsIgnoreCase(p("apply_take_pwd"))) {
			return res(103);
		}
		Map<String, String> a = s.one("account", "user_account_id", p("account_id"), "user_id", u.get("user_id"));
		if (a == null) {
			return res(105);
		}
		double amount = d(p("withdrawals_amount"));
		if (amount <= 0 || amount > d(u.get("user_fees"))) {
			return res(104);
		}
		log(u, "提现", a.get("user_account"), amount, false);
		s.add("withdrawal", "withdrawal_id", vals("user_id", u.get("user_id"), "account_id", a.get("user_account_id"),
				"withdrawals_amount", money(amount), "add_time", Store.now()));
		return ok(m("fees", u.get("user_fees")));
	}

	private String accountchangefees() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> g : newestFirst(s.where("fees_log", "user_id", p("user_id")))) {
			out.add(pick(g, "log_id", "log_title", "log_desc", "add_time", "account_change_fees", "account_balance", "is_income"));
		}
		return list(out);
	}

	// ---------------------------------------------------------------- home, library, quizzes, misc

	private String mainpage() {
		Map<String, String> school = s.one("school", "school_id", p("school_id"));
		if (school == null) {
			return res(101);
		}
		int[] c = seatCounts(s.where("class_room", "school_id", p("school_id")));
		List<Object> good = new ArrayList<>();
		for (Map<String, String> g : s.where("good_book", "school_id", p("school_id"))) {
			if (good.size() < 3) {
				good.add(goodBookRow(g));
			}
		}
		List<Object> icons = new ArrayList<>();
		for (Map<String, String> ic : s.where("icon", "school_id", p("school_id"))) {
			icons.add(pick(ic, "module_icon_id", "module_icon_type", "thumb_img", "school_id"));
		}
		Map<String, Object> r = m("seat_count", c[0], "free_count", c[1]);
		r.putAll(pick(school, "is_hold_place", "book_query_url"));
		r.put("good_book_list", good);
		r.put("advert_list", adverts(p("school_id"), "main"));
		r.put("school_icon_list", icons);
		return ok(r);
	}

	private String librarybrief() {
		Map<String, String> t = "0".equals(p("page_mark"))
				? s.one("train", "school_id", p("school_id"), "train_class_id", "0")
				: s.one("train", "train_id", p("train_id"));
		if (t == null) {
			return res(101);
		}
		Map<String, Object> r = pick(t, "train_id", "train_title", "train_content", "train_class_id", "school_id", "add_time");
		r.put("train_class_name", name("train_class", "train_class_id", t.get("train_class_id"), "train_class_name"));
		r.put("comment_count", commentCount("1", t.get("train_id")));
		List<Object> gallery = new ArrayList<>();
		for (Map<String, String> g : s.where("gallery", "train_id", t.get("train_id"))) {
			gallery.add(pick(g, "train_gallery_id", "train_id", "big_img", "train_gallery_type", "link_url"));
		}
		r.put("gallery_list", gallery);
		return ok(r);
	}

	private String trainlist() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : s.where("train_class", "school_id", p("school_id"))) {
			List<Object> children = new ArrayList<>();
			for (Map<String, String> t : s.where("train", "train_class_id", c.get("train_class_id"))) {
				children.add(pick(t, "train_id", "train_title", "train_class_id"));
			}
			Map<String, Object> r = pick(c, "train_class_id", "train_class_name");
			r.put("child_train_list", children);
			out.add(r);
		}
		return list(out);
	}

	private String schoolsettinginfo() {
		String schoolId = p("school_id").isEmpty() ? name("user", "user_id", p("user_id"), "school_id") : p("school_id");
		Map<String, String> st = s.one("setting", "school_id", schoolId);
		if (st == null) {
			return res(101);
		}
		long now = System.currentTimeMillis();
		Map<String, Object> r = pick(st, "school_setting_id", "school_id", "is_test", "question_num", "question_tips",
				"is_quiz", "quiz_question_num", "quiz_question_tips", "quiz_time");
		r.put("quiz_start_time", String.valueOf(Math.max(0, (l(st.get("quiz_start_ms")) - now) / 1000)));
		r.put("quiz_end_time", String.valueOf(Math.max(0, (l(st.get("quiz_end_ms")) - now) / 1000)));
		return ok(r);
	}

	private String answerlist() {
		String isQuiz = "1".equals(p("is_quiz")) ? "1" : "0";
		Map<String, String> st = s.one("setting", "school_id", p("school_id"));
		int max = st == null ? 0 : i(st.get(isQuiz.equals("1") ? "quiz_question_num" : "question_num"));
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : s.where("question", "school_id", p("school_id"), "is_quiz", isQuiz)) {
			if (max > 0 && out.size() >= max) {
				break;
			}
			Map<String, Object> r = pick(a, "answer_id", "answer_title", "answer_type", "right_option", "answer_resolve");
			r.put("is_answer", "0");
			r.put("choose_answer", "");
			r.put("is_true", "");
			List<Object> options = new ArrayList<>();
			for (String opt : a.getOrDefault("options", "").split("\\|")) {
				int colon = opt.indexOf(':');
				if (colon > 0) {
					options.add(m("answer_option", opt.substring(0, colon), "option_content", opt.substring(colon + 1)));
				}
			}
			r.put("answer_content_list", options);
			out.add(r);
		}
		return list(out);
	}

	private String helperinfo() {
		Map<String, String> h = s.one("helper", "helper_id", p("helper_id"), "school_id", p("school_id"));
		if (h == null) {
			h = s.one("helper", "helper_id", p("helper_id"), "school_id", "0");
		}
		return h == null ? res(101) : ok(m("detail_url", h.get("detail_url")));
	}

	private String adderrorlog() {
		Map<String, String> v = new LinkedHashMap<>(q);
		v.put("add_time", Store.now());
		s.add("error_log", "error_log_id", v);
		return res(100);
	}

	private String checkversion() {
		Map<String, String> best = null;
		for (Map<String, String> v : s.t("version")) {
			if (best == null || i(v.get("version_num")) > i(best.get("version_num"))) {
				best = v;
			}
		}
		return best == null ? res(101) : ok(pick(best, "version_num", "version_name", "update_content", "update_time",
				"itunes_url", "is_must_update"));
	}
}
