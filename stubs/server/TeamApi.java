/*
 * Part of the backend stand-in (see StubServer): teams. A team is kept in the shape GetTeam answers
 * (GroupDetailInfo); its members (user ids, the manager among them) are kept beside it. Only the manager
 * edits, transfers, dissolves a team or removes another member; a member leaves by removing himself.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamApi {

	/** Teams in the GroupDetailInfo shape; a dissolved team stays with isdel true. */
	public static final List<JSONObject> teams = new ArrayList<JSONObject>();
	/** Member user ids of each team, by teamid. */
	public static final Map<Integer, List<Integer>> members = new HashMap<Integer, List<Integer>>();

	static void register() {
		route("api/Team/CreateTeam", TeamApi::create);
		route("api/Team/UpdateTeamLogo", TeamApi::updateLogo);
		route("api/Team/GetTeam", TeamApi::get);
		route("api/Team/GetTeamMember", TeamApi::memberList);
		route("api/Team/UpdateTeam", TeamApi::update);
		route("api/Team/DelTeamMember", TeamApi::delMember);
		route("api/Team/TransferTeam", TeamApi::transfer);
		route("api/Team/DissolveTeam", TeamApi::dissolve);
		route("api/Team/SearchTeam", TeamApi::search);
	}

	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, req -> {
			synchronized (Store.class) {
				return h.handle(req);
			}
		});
	}

	// ---- shared with SocialApi

	/** The live (not dissolved) team, or null. */
	static JSONObject team(int teamid) {
		for (JSONObject t : teams) {
			if (t.getIntValue("teamid") == teamid && !t.getBooleanValue("isdel")) {
				return t;
			}
		}
		return null;
	}

	static boolean isMember(JSONObject team, int userid) {
		return members.get(team.getIntValue("teamid")).contains(userid);
	}

	static void addMember(JSONObject team, int userid) {
		List<Integer> list = members.get(team.getIntValue("teamid"));
		if (!list.contains(userid)) {
			list.add(userid);
		}
		team.put("membercount", list.size());
	}

	/** The live teams the user belongs to, as contact rows (ID, Name, Logo, hxgroupid, managerid). */
	static List<JSONObject> teamsOf(int userid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : teams) {
			if (!t.getBooleanValue("isdel") && isMember(t, userid)) {
				rows.add(contact(t));
			}
		}
		return rows;
	}

	static JSONObject contact(JSONObject t) {
		JSONObject row = new JSONObject(true);
		row.put("ID", t.getIntValue("teamid"));
		row.put("Name", t.getString("name"));
		row.put("Logo", t.getString("logourl"));
		row.put("hxgroupid", t.getString("hxgroupid"));
		row.put("managerid", t.getIntValue("managerid"));
		return row;
	}

	/** A user as a contact row (ID, Name, Logo). */
	static JSONObject userContact(JSONObject u) {
		JSONObject row = new JSONObject(true);
		row.put("ID", u.getIntValue("userid"));
		String nick = u.getString("nickname");
		row.put("Name", nick == null || nick.length() == 0 ? u.getString("username") : nick);
		row.put("Logo", u.getString("head"));
		return row;
	}

	// ---- calls

	/** {result, msg, rows:[]} as the team calls answer a change. */
	private static JSONObject done(String msg) {
		JSONObject o = StubServer.rows(new ArrayList<Object>());
		o.put("msg", msg);
		return o;
	}

	private static JSONObject fail(String msg) {
		JSONObject o = StubServer.fail(msg);
		o.put("rows", new JSONArray());
		return o;
	}

	/** The caller: by session token, else by the given parameter (or userid). */
	private static int caller(Req req, String param) {
		JSONObject u = req.user();
		if (u != null) {
			return u.getIntValue("userid");
		}
		return req.getInt(param, -1);
	}

	/** "2015-3-7" or "2015-03-07T10:00:00" as "2015-03-07T00:00:00"; null when blank or not a date. */
	private static String date(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("y-M-d");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(in.parse(text.trim().split("[T ]")[0]));
		} catch (Exception e) {
			return null;
		}
	}

	private static String stadiumName(int stadiumid) {
		JSONObject s = Store.find("stadiums", "stadiumid", stadiumid);
		return s == null ? "" : s.getString("name");
	}

	/** The fields the owner sets (creation and UpdateTeam). */
	private static void copyEditable(JSONObject body, JSONObject team) {
		for (String key : new String[] { "name", "purpose", "introduce", "joinrule", "creatorname", "remark" }) {
			if (body.containsKey(key)) {
				team.put(key, body.getString(key) == null ? "" : body.getString(key));
			}
		}
		for (String key : new String[] { "courttypeid", "homestadiumid", "cid" }) {
			if (body.containsKey(key)) {
				team.put(key, body.getIntValue(key));
			}
		}
		for (String key : new String[] { "allowfind", "allowapply" }) {
			if (body.containsKey(key)) {
				team.put(key, body.getBooleanValue(key));
			}
		}
		String date = date(body.getString("createtime"));
		if (date != null) {
			team.put("createtime", date);
		}
		team.put("stadiumname", stadiumName(team.getIntValue("homestadiumid")));
	}

	/** A GroupDetailInfo (JSON body or parameters) as GroupCreate1Main fills it. */
	private static Object create(Req req) {
		JSONObject body = req.json != null ? req.json : new JSONObject(new HashMap<String, Object>(req.params));
		JSONObject user = req.user();
		if (user == null) {
			user = Store.userById(body.getIntValue("creatorid"));
		}
		if (user == null) {
			return fail("请先登录");
		}
		String name = body.getString("name");
		if (name == null || name.trim().length() == 0) {
			return fail("球队的名称不能为空！");
		}
		int teamid = Store.nextId();
		JSONObject team = new JSONObject(true);
		team.put("teamid", teamid);
		team.put("name", "");
		team.put("managerid", user.getIntValue("userid"));
		team.put("courttypeid", -1);
		team.put("purpose", "");
		team.put("introduce", "");
		team.put("joinrule", "");
		team.put("setuptime", Store.now());
		team.put("createtime", Store.now().substring(0, 10) + "T00:00:00");
		team.put("creatorid", user.getIntValue("userid"));
		team.put("creatorname", "");
		team.put("remark", "");
		team.put("allowapply", true);
		team.put("allowfind", true);
		team.put("logo", "");
		team.put("logourl", "");
		team.put("cid", 1);
		team.put("homestadiumid", -1);
		team.put("membercount", 1);
		team.put("hxgroupid", String.valueOf(1400000000000L + teamid));
		team.put("isdel", false);
		team.put("stadiumname", "");
		copyEditable(body, team);
		teams.add(team);
		List<Integer> list = new ArrayList<Integer>();
		list.add(user.getIntValue("userid"));
		members.put(teamid, list);
		JSONObject o = StubServer.ok(team);
		o.put("msg", "球队创建成功");
		o.put("rows", new JSONArray());
		return o;
	}

	/** Multipart part "image"; the app sends no session with it, so a known caller must be the manager. */
	private static Object updateLogo(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		JSONObject user = req.user();
		if (user != null && user.getIntValue("userid") != team.getIntValue("managerid")) {
			return fail("只有队长可以修改球队标志");
		}
		byte[] image = req.files.get("image");
		if (image == null || image.length == 0) {
			return fail("请选择图片");
		}
		String url = Store.saveImage(image);
		team.put("logo", url);
		team.put("logourl", url);
		JSONObject o = StubServer.ok(url);
		o.put("rows", new JSONArray());
		return o;
	}

	private static Object get(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		JSONObject o = StubServer.ok(team);
		o.put("rows", new JSONArray());
		return o;
	}

	/** The members, the manager among them, as contact rows. */
	private static Object memberList(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int id : members.get(team.getIntValue("teamid"))) {
			JSONObject u = Store.userById(id);
			if (u != null) {
				rows.add(userContact(u));
			}
		}
		return StubServer.rows(rows);
	}

	private static Object update(Req req) {
		JSONObject body = req.json == null ? new JSONObject() : req.json;
		JSONObject team = team(body.getIntValue("teamid"));
		if (team == null) {
			return fail("球队不存在");
		}
		if (caller(req, "managerid") != team.getIntValue("managerid")) {
			return fail("只有队长可以修改球队信息");
		}
		String name = body.getString("name");
		if (name != null && name.trim().length() == 0) {
			return fail("球队的名称不能为空！");
		}
		copyEditable(body, team);
		return done("球队修改成功");
	}

	/** Removing oneself leaves the team (not for the manager); removing another is the manager's. */
	private static Object delMember(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		JSONObject user = req.user();
		if (user == null) {
			return fail("请先登录");
		}
		int me = user.getIntValue("userid");
		int memberid = req.getInt("memberid", -1);
		int manager = team.getIntValue("managerid");
		if (memberid != me && me != manager) {
			return fail("只有队长可以移除成员");
		}
		if (memberid == manager) {
			return fail("队长不能退出球队，请先转让或解散球队");
		}
		List<Integer> list = members.get(team.getIntValue("teamid"));
		if (!list.remove(Integer.valueOf(memberid))) {
			return fail("该用户不是球队成员");
		}
		team.put("membercount", list.size());
		return done(memberid == me ? "已退出球队" : "已移除该成员");
	}

	private static Object transfer(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		int me = caller(req, "fromuserid");
		int to = req.getInt("touserid", -1);
		if (me != team.getIntValue("managerid") || req.getInt("fromuserid", me) != me) {
			return fail("只有队长可以转让球队");
		}
		if (to == me || !isMember(team, to)) {
			return fail("请选择球队的其他成员");
		}
		team.put("managerid", to);
		return done("转让球队成功");
	}

	private static Object dissolve(Req req) {
		JSONObject team = team(req.getInt("teamid", -1));
		if (team == null) {
			return fail("球队不存在");
		}
		if (caller(req, "userid") != team.getIntValue("managerid")) {
			return fail("只有队长可以解散球队");
		}
		team.put("isdel", true);
		return done("球队已解散");
	}

	/** Teams open to search in the city (any city for cid -1), by a part of the name. */
	private static Object search(Req req) {
		int cid = req.getInt("cid", -1);
		String name = req.get("teamname", "").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : teams) {
			if (t.getBooleanValue("isdel") || !t.getBooleanValue("allowfind")) {
				continue;
			}
			if (cid > 0 && t.getIntValue("cid") != cid || name.length() > 0 && !t.getString("name").contains(name)) {
				continue;
			}
			rows.add(contact(t));
		}
		return StubServer.rows(rows);
	}
}
