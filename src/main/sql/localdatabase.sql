-- Local dictionary database shipped as R.raw.localdatabase (copied by DBManager, read by AisportDao).
-- Rebuild: python3 -c "import sqlite3,os;p='src/main/res/raw/localdatabase.db';os.path.exists(p) and os.remove(p);c=sqlite3.connect(p);c.executescript(open('src/main/sql/localdatabase.sql',encoding='utf-8').read());c.commit();c.close()"
-- Must agree with stubs/server/seed.json (cities, sporttypes, dicts).

-- One row per dictionary: dictid is the dictionary's parentID on the server, value the local table it fills.
CREATE TABLE kDicVersionListTable (dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
INSERT INTO kDicVersionListTable VALUES (100, '城市', 1, 1, 'kCityListTable', 0);
INSERT INTO kDicVersionListTable VALUES (200, '运动类型', 2, 1, 'kSportTypeListTable', 0);
INSERT INTO kDicVersionListTable VALUES (300, '排序', 3, 1, 'kSortListTable', 0);
INSERT INTO kDicVersionListTable VALUES (400, '价格区间', 4, 1, 'kYumaoPriceRangeTable', 0);
INSERT INTO kDicVersionListTable VALUES (500, '运动项目', 5, 1, 'kEventTypeTable', 0);

-- One row per city x district.
CREATE TABLE kCityListTable (cid INTEGER, name TEXT, pid INTEGER, sort INTEGER, isopen INTEGER, did INTEGER, district TEXT);
INSERT INTO kCityListTable VALUES (1, '北京市', 1, 1, 1, 101, '朝阳区');
INSERT INTO kCityListTable VALUES (1, '北京市', 1, 1, 1, 102, '海淀区');
INSERT INTO kCityListTable VALUES (2, '上海市', 2, 2, 1, 201, '浦东新区');

-- Sport types: dictid = courttypeid of the server's stadiums; value = icon URL.
-- dictid 0 '全部' has the highest sort: OrderActivity moves the last row to the front as the default (dictid 0).
CREATE TABLE kSportTypeListTable (dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
INSERT INTO kSportTypeListTable VALUES (1, '羽毛球', 1, 1, 'http://webapi.example/img/sport1.png', 1);
INSERT INTO kSportTypeListTable VALUES (2, '篮球', 2, 1, 'http://webapi.example/img/sport2.png', 2);
INSERT INTO kSportTypeListTable VALUES (3, '足球', 3, 1, 'http://webapi.example/img/sport3.png', 3);
INSERT INTO kSportTypeListTable VALUES (4, '网球', 4, 1, 'http://webapi.example/img/sport4.png', 4);
INSERT INTO kSportTypeListTable VALUES (5, '游泳', 5, 1, 'http://webapi.example/img/sport5.png', 5);
INSERT INTO kSportTypeListTable VALUES (6, '乒乓球', 6, 1, 'http://webapi.example/img/sport6.png', 6);
INSERT INTO kSportTypeListTable VALUES (0, '全部', 99, 1, 'http://webapi.example/img/sport0.png', 0);

-- Sort options of the stadium list: dictid is the orderby value sent to GetStadiumList, sort the popup order.
CREATE TABLE kSortListTable (dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER, tid INTEGER);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (1, '离我最近', 1, 1, '', 0);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (2, '价格最低', 2, 1, '', 0);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (3, '评价最高', 3, 1, '', 0);

-- Price ranges: value is "from-to" in yuan.
CREATE TABLE kYumaoPriceRangeTable (dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
INSERT INTO kYumaoPriceRangeTable VALUES (1, '50元以下', 1, 1, '0-50', 0);
INSERT INTO kYumaoPriceRangeTable VALUES (2, '50-100元', 2, 1, '50-100', 0);
INSERT INTO kYumaoPriceRangeTable VALUES (3, '100-200元', 3, 1, '100-200', 0);
INSERT INTO kYumaoPriceRangeTable VALUES (4, '200元以上', 4, 1, '200-99999', 0);

-- Sports a user can pick as favourites (dictid = courttypeid).
CREATE TABLE kEventTypeTable (dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
INSERT INTO kEventTypeTable VALUES (1, '羽毛球', 1, 1, 'http://webapi.example/img/sport1.png', 1);
INSERT INTO kEventTypeTable VALUES (2, '篮球', 2, 1, 'http://webapi.example/img/sport2.png', 2);
INSERT INTO kEventTypeTable VALUES (3, '足球', 3, 1, 'http://webapi.example/img/sport3.png', 3);
INSERT INTO kEventTypeTable VALUES (4, '网球', 4, 1, 'http://webapi.example/img/sport4.png', 4);
INSERT INTO kEventTypeTable VALUES (5, '游泳', 5, 1, 'http://webapi.example/img/sport5.png', 5);
INSERT INTO kEventTypeTable VALUES (6, '乒乓球', 6, 1, 'http://webapi.example/img/sport6.png', 6);
