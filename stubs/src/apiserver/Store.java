package apiserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's API server (api.library.example), which cannot be had here:
 * its state, in memory. Tables of rows (field -> string value), seeded from a plain text file, one
 * record a line: {@code table<TAB>field=value<TAB>...}; "#" starts a comment line, "{base}" in a
 * value is replaced by the server's base URL, "\n" and "\t" are unescaped. Rows of the table "file"
 * are files served under /files/ (path, type and text, or a solid PNG of color/w/h); a "user" row's
 * password / pay_password are stored as the app sends them: md5(md5(x)), lower-case hex.
 */
final class Store {

	final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileTypes = new HashMap<>();
	final String base;

	Store(String base) {
		this.base = base;
	}

	List<Map<String, String>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Adds a row under a new id (one more than the largest in the table), the id field first. */
	Map<String, String> add(String table, String idKey, Map<String, String> values) {
		int max = 0;
		for (Map<String, String> r : t(table)) {
			try {
				max = Math.max(max, Integer.parseInt(r.get(idKey)));
			} catch (NumberFormatException e) {
				// ids that are not numbers are skipped
			}
		}
		Map<String, String> row = new LinkedHashMap<>();
		row.put(idKey, String.valueOf(max + 1));
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (!e.getKey().equals(idKey)) {
				row.put(e.getKey(), e.getValue());
			}
		}
		t(table).add(row);
		return row;
	}

	/** Rows whose fields equal the given pairs (field, value, field, value ...). */
	List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length && ok; i += 2) {
				ok = kv[i + 1].equals(r.get(kv[i]));
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	String putFile(String path, String type, byte[] data) {
		files.put(path, data);
		fileTypes.put(path, type);
		return base + "files/" + path;
	}

	void load(Path seed) throws IOException {
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				if (eq > 0) {
					String v = cells[i].substring(eq + 1).replace("{base}", base)
							.replace("\\n", "\n").replace("\\t", "\t");
					row.put(cells[i].substring(0, eq), v);
				}
			}
			String table = cells[0].trim();
			if (table.equals("file")) {
				loadFile(row);
				continue;
			}
			if (table.equals("user")) {
				row.put("login_pwd", row.containsKey("password") ? md5md5(row.remove("password")) : "");
				row.put("withdrawals_pwd", row.containsKey("pay_password") ? md5md5(row.remove("pay_password")) : "");
			}
			t(table).add(row);
		}
	}

	private void loadFile(Map<String, String> row) throws IOException {
		String path = row.get("path");
		if (row.containsKey("color")) {
			int w = Integer.parseInt(row.getOrDefault("w", "120"));
			int h = Integer.parseInt(row.getOrDefault("h", "150"));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(row.get("color"), 16)));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			putFile(path, "image/png", out.toByteArray());
		} else {
			putFile(path, row.getOrDefault("type", "text/html; charset=UTF-8"),
					row.getOrDefault("text", "").getBytes(StandardCharsets.UTF_8));
		}
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5md5(String s) {
		return md5(md5(s));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
