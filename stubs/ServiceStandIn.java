/*
 * A small stand-in for the service at http://service.example/metwit/a/7/ that the phone program
 * talks to, which can't be had. The phone reaches it through the JVM's HTTP proxy setting.
 * It starts with no statuses and keeps the statuses, favourites, direct messages and pictures
 * sent to it in memory. Its users come from a file, one a line: name password oauthUid pin.
 * Run: java stubs/ServiceStandIn.java [port] [usersFile]
 */
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ServiceStandIn {
	static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_]+)"), NAME = Pattern.compile("name=\"([^\"]*)\"");

	// a status, or a direct message when it has a recipient
	static class Post {
		long id, parentId, time = System.currentTimeMillis();
		String author, to, text;
		Set<String> favouredBy = new HashSet<>();
	}

	List<String[]> users = new ArrayList<>();
	Map<Long, Post> posts = new LinkedHashMap<>();
	Map<String, byte[]> pictures = new HashMap<>();
	long lastId = 0;

	public static HttpServer start(int port, String usersFile) throws IOException {
		ServiceStandIn service = new ServiceStandIn();
		for (String line : Files.readAllLines(Path.of(usersFile), UTF_8)) {
			if (!line.isBlank() && !line.trim().startsWith("#"))
				service.users.add(line.trim().split("\\s+"));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", service::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/users.txt");
		System.out.println("Service stand-in listening on port " + server.getAddress().getPort());
	}

	// a GET asks for a picture; a POST is a request of the phone, named by m in the query
	void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes(), image = null, answer;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = form(new String(body, ISO_8859_1));
		if (type != null && type.startsWith("multipart/form-data")) {
			Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
			fields = form(new String(parts.getOrDefault("params", new byte[0]), ISO_8859_1));
			fields.put("c", new String(parts.getOrDefault("c", new byte[0]), UTF_8));
			image = parts.get("image");
		}
		if (exchange.getRequestMethod().equals("GET")) {
			answer = picture(exchange.getRequestURI().getPath());
			type = "image/jpeg";
		} else {
			String m = form(exchange.getRequestURI().getRawQuery()).getOrDefault("m", "");
			answer = answer(m, fields, image, exchange.getResponseHeaders());
			type = "application/octet-stream";
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	synchronized byte[] answer(String m, Map<String, String> fields, byte[] image, Headers headers) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String params = fields.get("params"), text = fields.getOrDefault("c", "");

		if (m.equals("l")) {
			boolean oauth = "1".equals(fields.get("o"));
			String user = find(fields.get("u"), fields.get("p"), oauth ? 2 : 0, oauth ? 3 : 1);
			headers.set("s", user == null ? "" : user);
			if (user == null) {
				refuse(out, "Wrong username or password.");
				return bytes.toByteArray();
			}
			out.writeByte(0);
			if (oauth) {
				out.writeUTF(user);
				out.writeByte(0);
			}
			newStatuses(out, user, params);
			return bytes.toByteArray();
		}

		// the session is the user's name
		String session = fields.containsKey("sess") ? fields.get("sess") : fields.get("s");
		String user = find(session, session, 0, 0);
		if (user == null) {
			// shaped so that the phone reads the message whatever it asked
			if (m.equals("dms"))
				out.writeByte(0);
			refuse(out, "Not logged in.");
			if (m.equals("p") || m.equals("pp"))
				refuse(out, "Not logged in.");
			return bytes.toByteArray();
		}

		long id = number(fields.get("id"));
		Post status = posts.get(id);
		if (status != null && status.to != null && !m.equals("dms"))
			status = null;
		List<Post> list = new ArrayList<>();
		switch (m) {
		case "s":
			list(out, user, params);
			break;
		case "p":
			if (text.isBlank()) {
				refuse(out, "Status is empty.");
			} else {
				add(user, null, text, id);
				out.writeByte(0);
			}
			list(out, user, params);
			break;
		case "dms":
			out.writeByte(0);
			if (text.isBlank()) {
				refuse(out, "Message is empty.");
			} else if (status == null) {
				refuse(out, "Status not found.");
			} else {
				add(user, status.author, text, 0);
				list(out, user, params);
			}
			break;
		case "pp":
			if (image == null || image.length == 0) {
				refuse(out, "Picture is empty.");
			} else {
				String path = "/metwit/p/" + (pictures.size() + 1) + ".jpg";
				pictures.put(path, image);
				add(user, null, (text + " http://service.example" + path).trim(), 0);
				out.writeByte(0);
				out.writeUTF("http://service.example" + path);
			}
			list(out, user, params);
			break;
		case "c":
			if (status == null) {
				refuse(out, "Status not found.");
				break;
			}
			for (Post s = status; s != null && list.size() < 100; s = posts.get(s.parentId))
				list.add(s);
			out.writeByte(0);
			writeList(out, list, 1, user);
			break;
		case "dm":
			for (Post s : posts.values()) {
				if (user.equals(s.to))
					list.add(s);
			}
			out.writeByte(0);
			writeList(out, newest(list), 0, user);
			break;
		case "d":
		case "f":
		case "uf":
			if (status == null) {
				refuse(out, "Status not found.");
				break;
			} else if (m.equals("d") && !status.author.equals(user)) {
				refuse(out, "You can only delete your own statuses.");
				break;
			} else if (m.equals("d")) {
				posts.remove(id);
			} else if (m.equals("f")) {
				status.favouredBy.add(user);
			} else {
				status.favouredBy.remove(user);
			}
			out.writeByte(0);
			out.writeUTF(Long.toString(id));
			break;
		default:
			refuse(out, "Unknown request.");
		}
		return bytes.toByteArray();
	}

	static void refuse(DataOutputStream out, String message) throws IOException {
		out.writeByte(1);
		out.writeUTF(message);
	}

	// the name of the user whose two fields match, or null
	String find(String name, String password, int nameField, int passwordField) {
		for (String[] user : users) {
			if (name != null && !name.isEmpty() && user[nameField].equals(name) && user[passwordField].equals(password))
				return user[0];
		}
		return null;
	}

	synchronized byte[] picture(String path) {
		return pictures.get(path);
	}

	void add(String author, String to, String text, long parentId) {
		Post post = new Post();
		post.id = ++lastId;
		post.parentId = parentId;
		post.author = author;
		post.to = to;
		post.text = text;
		posts.put(post.id, post);
	}

	// the list of new statuses
	void list(DataOutputStream out, String user, String params) throws IOException {
		out.writeByte(0);
		newStatuses(out, user, params);
	}

	// the statuses after the since-ids in params ("HOME 0 MENTION 0 0"), without the list's leading byte
	void newStatuses(DataOutputStream out, String user, String params) throws IOException {
		String[] since = (params == null ? "0 0 0" : params).split(" ");
		long home = number(since[0]), mention = since.length > 2 ? number(since[2]) : 0;
		List<Post> homes = new ArrayList<>(), mentions = new ArrayList<>();
		for (Post s : posts.values()) {
			if (s.to == null && s.id > home)
				homes.add(s);
			if (s.to == null && s.id > mention && names(s.text).contains(user))
				mentions.add(s);
		}
		homes = newest(homes);
		mentions = newest(mentions);
		out.writeByte(homes.size() + mentions.size());
		for (Post s : homes)
			write(out, s, 1, user);
		for (Post s : mentions)
			write(out, s, 2, user);
	}

	static void writeList(DataOutputStream out, List<Post> list, int flags, String user) throws IOException {
		out.writeByte(0);
		out.writeByte(list.size());
		for (Post s : list)
			write(out, s, flags, user);
	}

	static void write(DataOutputStream out, Post s, int flags, String viewer) throws IOException {
		String replyTo = "";
		for (String name : names(s.text)) {
			if (!name.equals(viewer) && !name.equals(s.author))
				replyTo += "@" + name + " ";
		}
		out.writeLong(s.id);
		out.writeLong(s.parentId);
		out.writeByte(flags | (s.favouredBy.contains(viewer) ? 8 : 0));
		out.writeLong(s.time);
		out.writeUTF(s.author);
		out.writeUTF(replyTo);
		out.writeUTF(s.text);
	}

	static Set<String> names(String text) {
		Set<String> names = new LinkedHashSet<>();
		for (Matcher m = MENTION.matcher(text); m.find();)
			names.add(m.group(1));
		return names;
	}

	static List<Post> newest(List<Post> list) {
		return list.subList(Math.max(0, list.size() - 50), list.size());
	}

	static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// a form body read as ISO-8859-1: '+' is a space, %XX a byte, and the bytes are UTF-8; the last of a key wins
	static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : (body == null ? "" : body).split("&")) {
			int eq = pair.indexOf('=');
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			for (int i = eq + 1; eq > 0 && i < pair.length(); i++) {
				char c = pair.charAt(i);
				if (c == '%' && i + 2 < pair.length()) {
					value.write(Integer.parseInt(pair.substring(i + 1, i + 3), 16));
					i += 2;
				} else {
					value.write(c == '+' ? ' ' : c);
				}
			}
			if (eq > 0)
				fields.put(pair.substring(0, eq), value.toString(UTF_8));
		}
		return fields;
	}

	// the parts of a multipart body by name, split on the boundary
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		String all = new String(body, ISO_8859_1), mark = "--" + boundary;
		for (int at = all.indexOf(mark), next; at >= 0 && (next = all.indexOf(mark, at + mark.length())) >= 0; at = next) {
			String part = all.substring(at + mark.length(), next);
			int split = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (split >= 0 && name.find() && name.start() < split)
				parts.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1));
		}
		return parts;
	}
}
