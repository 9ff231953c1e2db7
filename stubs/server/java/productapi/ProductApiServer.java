// Stand-in for the outside product-search web API (apiSearch/products and apiGetFilterHistogram, the
// form the app's SearchFilters and HistogramUrls build) and for the URL shortener (bit.ly v2
// "shorten"), neither of which can be had here. It listens on a loopback port and works out every
// answer from the request against a catalogue file (stubs/server/catalog.tsv); product images are
// plain placeholders it renders itself. JDK only.
//   java stubs/server/java/productapi/ProductApiServer.java [port] [catalog]
package productapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ProductApiServer {

	static final String JSON = "application/json; charset=utf-8";
	/** Lowest USD price of the price buckets p7..p16, as SearchFilters labels them ($0, $25 .. $5,000). */
	static final double[] BUCKET_FLOORS = {0, 25, 50, 100, 150, 250, 500, 1000, 2500, 5000};

	record Product(String id, String name, String brand, String category, String retailer, double price, Double sale,
			List<String> colors, List<String> sizes, String added, int popularity, String tags, String description) {
		double now() {
			return sale != null ? sale : price;
		}
	}

	/** kind (category, brand, retailer, color, size) -> id -> catalogue row, in file order */
	private final Map<String, Map<String, String[]>> tables = new HashMap<>();
	private final List<Product> products = new ArrayList<>();
	/** short code -> long URL, for the /s/ redirects */
	private final Map<String, String> shortened = new ConcurrentHashMap<>();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		ProductApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/server/catalog.tsv");
		System.out.println("Product API stand-in on http://127.0.0.1:" + server.port());
	}

	/** Port 0 picks a free port; see port(). */
	public static ProductApiServer start(int port, String catalogPath) throws IOException {
		ProductApiServer server = new ProductApiServer();
		for (String line : Files.readAllLines(Paths.get(catalogPath), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] row = line.split("\t", -1);
			if (row[0].equals("product")) {
				server.products.add(new Product(row[1], row[2], row[3], row[4], row[5], Double.parseDouble(row[6]), row[7].isEmpty() ? null : Double.valueOf(row[7]),
						List.of(row[8].split(",")), List.of(row[9].split(",")), row[10], Integer.parseInt(row[11]), row[12], row[13]));
			} else {
				server.tables.computeIfAbsent(row[0], k -> new LinkedHashMap<>()).put(row[1], row);
			}
		}
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
		Map<String, List<String>> q = params(ex.getRequestURI().getRawQuery());
		Matcher img = Pattern.compile("/img/(\\d+)(_small|_medium|_best)?\\.jpg").matcher(path);
		Matcher buy = Pattern.compile("/buy/(\\d+)").matcher(path);
		if (path.equals("/action/apiSearch") || path.equals("/products")) {
			send(ex, 200, JSON, search(q, host).getBytes(UTF_8));
		} else if (path.equals("/action/apiGetFilterHistogram") && HISTOGRAMS.containsKey(first(q, "filterType", ""))) {
			send(ex, 200, JSON, histogram(q).getBytes(UTF_8));
		} else if (path.equals("/shorten")) {
			send(ex, 200, JSON, shorten(first(q, "longUrl", null), host).getBytes(UTF_8));
		} else if (path.startsWith("/s/") && shortened.containsKey(path.substring(3))) {
			ex.getResponseHeaders().set("Location", shortened.get(path.substring(3)));
			ex.sendResponseHeaders(301, -1);
			ex.close();
		} else if (img.matches() && product(img.group(1)) != null) {
			send(ex, 200, "image/jpeg", image(product(img.group(1)), img.group(2)));
		} else if (buy.matches() && product(buy.group(1)) != null) {
			Product p = product(buy.group(1));
			send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + name("brand", p.brand()) + " " + p.name() + "</h1><p>"
					+ name("retailer", p.retailer()) + ": " + String.format(Locale.US, "$%,.2f", p.now()) + "</p></body></html>").getBytes(UTF_8));
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
		}
	}

	/** Matching products, sorted, one page of them: {"products":[...]}. */
	private String search(Map<String, List<String>> q, String host) {
		List<Product> found = products.stream().filter(p -> matches(p, q)).collect(Collectors.toList());
		Comparator<Product> order = switch (first(q, "sort", "")) {
			case "Recency" -> Comparator.comparing(Product::added).reversed();
			case "PriceLoHi" -> Comparator.comparingDouble(Product::now);
			case "PriceHiLo" -> Comparator.comparingDouble(Product::now).reversed();
			case "Popular" -> Comparator.comparingInt(Product::popularity).reversed();
			default -> null; // relevance: catalogue order
		};
		if (order != null) found.sort(order);
		int offset = Integer.parseInt(first(q, "offset", first(q, "min", "0")));
		int limit = Integer.parseInt(first(q, "limit", first(q, "count", "10")));
		List<Product> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
		return "{\"products\":[" + page.stream().map(p -> json(p, host)).collect(Collectors.joining(",")) + "]}";
	}

	static final Map<String, Function<Product, List<String>>> HISTOGRAMS = Map.of(
			"Brand", p -> List.of(p.brand()), "Size", Product::sizes, "Color", Product::colors);

	/** {"brandHistogram":[{"id":..,"name":..,"count":n}]} (resp. size, color) over the matching products, in catalogue order. */
	private String histogram(Map<String, List<String>> q) {
		String type = first(q, "filterType", ""), kind = type.toLowerCase();
		Map<String, Integer> counts = new HashMap<>();
		for (Product p : products) {
			if (matches(p, q)) HISTOGRAMS.get(type).apply(p).forEach(id -> counts.merge(id, 1, Integer::sum));
		}
		return "{\"" + kind + "Histogram\":[" + tables.get(kind).keySet().stream().filter(counts::containsKey)
				.map(id -> "{\"id\":" + id + ",\"name\":" + str(name(kind, id)) + ",\"count\":" + counts.get(id) + "}")
				.collect(Collectors.joining(",")) + "]}";
	}

	/**
	 * cat: the product's category or one of its ancestors (an id the catalogue does not know, such as
	 * the app's default "womens-clothes" or "Dummy", restricts nothing); fts: every word starts a word
	 * of the product's text; prodid: one of the ids; fl: b/s/c/p (brand, size, colour, price bucket)
	 * and d0 (on sale), several values of one letter meaning any of them.
	 */
	private boolean matches(Product p, Map<String, List<String>> q) {
		String cat = first(q, "cat", "");
		if (tables.get("category").containsKey(cat) && !ancestors(p.category()).contains(cat)) return false;
		String text = String.join(" ", p.name(), name("brand", p.brand()), p.description(), p.tags(),
				ancestors(p.category()).stream().map(c -> name("category", c)).collect(Collectors.joining(" "))).toLowerCase();
		for (String word : first(q, "fts", "").toLowerCase().split("\\s+")) {
			if (!word.isEmpty() && !Pattern.compile("\\b" + Pattern.quote(word)).matcher(text).find()) return false;
		}
		List<String> ids = q.getOrDefault("prodid", List.of()).stream().flatMap(v -> Arrays.stream(v.split(",")))
				.filter(id -> !id.isBlank()).collect(Collectors.toList());
		if (!ids.isEmpty() && !ids.contains(p.id())) return false;
		Map<Character, Set<String>> fl = new HashMap<>();
		for (String v : q.getOrDefault("fl", List.of())) {
			if (v.length() > 1) fl.computeIfAbsent(v.charAt(0), k -> new HashSet<>()).add(v.substring(1));
		}
		int bucket = 7;
		while (bucket - 6 < BUCKET_FLOORS.length && p.now() >= BUCKET_FLOORS[bucket - 6]) bucket++;
		return (!fl.containsKey('b') || fl.get('b').contains(p.brand()))
				&& (!fl.containsKey('s') || !Collections.disjoint(fl.get('s'), p.sizes()))
				&& (!fl.containsKey('c') || !Collections.disjoint(fl.get('c'), p.colors()))
				&& (!fl.containsKey('p') || fl.get('p').contains(String.valueOf(bucket)))
				&& (!fl.containsKey('d') || p.sale() != null);
	}

	/** The category id and the ids of its parents up to the root. */
	private List<String> ancestors(String category) {
		List<String> chain = new ArrayList<>();
		for (String c = category; c != null && !c.isEmpty(); c = tables.get("category").get(c)[3]) chain.add(c);
		return chain;
	}

	/** bit.ly v2 form; the code is the long URL's CRC32 in base 36. */
	private String shorten(String longUrl, String host) {
		if (longUrl == null) {
			return "{\"statusCode\":\"ERROR\",\"results\":{}}";
		}
		CRC32 crc = new CRC32();
		crc.update(longUrl.getBytes(UTF_8));
		String code = Long.toString(crc.getValue(), 36);
		shortened.put(code, longUrl);
		return "{\"statusCode\":\"OK\",\"results\":{" + str(longUrl) + ":{\"shortUrl\":" + str("http://" + host + "/s/" + code) + "}}}";
	}

	/** A JPEG square in the product's first colour: 80 px small, 600 px best, else 300 px. */
	private byte[] image(Product p, String size) throws IOException {
		int px = "_small".equals(size) ? 80 : "_best".equals(size) ? 600 : 300;
		BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode("#" + tables.get("color").get(p.colors().get(0))[3]));
		g.fillRect(0, 0, px, px);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private String json(Product p, String host) {
		String base = "http://" + host, sizes = "";
		for (String s : List.of("Small", "Medium", "Best")) {
			sizes += (sizes.isEmpty() ? "" : ",") + str(s) + ":{\"sizeName\":" + str(s) + ",\"url\":"
					+ str(base + "/img/" + p.id() + "_" + s.toLowerCase() + ".jpg") + "}";
		}
		return "{\"id\":" + p.id() + ",\"name\":" + str(p.name())
				+ ",\"description\":" + str(p.description()) + ",\"clickUrl\":" + str(base + "/buy/" + p.id())
				+ ",\"retailer\":" + ref("retailer", p.retailer()) + ",\"brand\":" + ref("brand", p.brand())
				+ ",\"price\":" + p.price() + (p.sale() == null ? "" : ",\"salePrice\":" + p.sale()) + ",\"currency\":\"USD\""
				+ ",\"image\":{\"sizes\":{" + sizes + "}},\"colors\":" + refs("color", p.colors()) + ",\"sizes\":" + refs("size", p.sizes()) + "}";
	}

	private String name(String kind, String id) {
		return tables.get(kind).get(id)[2];
	}

	/** {"id":..,"name":..}; numeric ids stay numbers. */
	private String ref(String kind, String id) {
		return "{\"id\":" + (id.matches("\\d+") ? id : str(id)) + ",\"name\":" + str(name(kind, id)) + "}";
	}

	private String refs(String kind, List<String> ids) {
		return ids.stream().map(id -> ref(kind, id)).collect(Collectors.joining(",", "[", "]"));
	}

	private Product product(String id) {
		return products.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
	}

	static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}

	static String first(Map<String, List<String>> q, String key, String fallback) {
		return q.containsKey(key) ? q.get(key).get(0) : fallback;
	}

	/** Query parameters, URL-decoded ('+' is a space), each name with all its values in order. */
	static Map<String, List<String>> params(String raw) {
		Map<String, List<String>> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.computeIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF_8), k -> new ArrayList<>()).add(URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
