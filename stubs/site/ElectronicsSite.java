// Stand-in for the site www.electronics-site.example, whose category pages ArticlesFragment reads:
// a small HTTP server on 127.0.0.1 serving /category/<name>/page/<n> from a data file of posts,
// one a line: category, title, page url and image url, separated by tabs. Five posts a page, then
// the pagination; page 0 is page 1, and a page past the last or of an unknown category is 404.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElectronicsSite {
    private static final int POSTS_A_PAGE = 5;

    // Starts the server on a free port and gives its address, such as http://127.0.0.1:40123.
    public static String start(String postsFile) throws IOException {
        final Map<String, List<String[]>> categories = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(postsFile), StandardCharsets.UTF_8)) {
            String[] post = line.split("\t");
            String name = post[0].toLowerCase(Locale.ROOT);
            if (!categories.containsKey(name))
                categories.put(name, new ArrayList<String[]>());
            categories.get(name).add(post);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/category/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // "", "category", name, "page", number
                String[] path = exchange.getRequestURI().getPath().split("/");
                List<String[]> posts = path.length == 5 && path[3].equals("page")
                        ? categories.get(path[2].toLowerCase(Locale.ROOT)) : null;
                int page = posts != null && path[4].matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(path[4])) : 0;
                int pages = posts == null ? 0 : (posts.size() + POSTS_A_PAGE - 1) / POSTS_A_PAGE;
                boolean found = page >= 1 && page <= pages;
                byte[] bytes = (found ? page(posts, page, pages, "/category/" + path[2]) : "Not found")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String page(List<String[]> posts, int page, int pages, String category) {
        StringBuilder html = new StringBuilder("<html><body><ul>\n");
        for (String[] post : posts.subList((page - 1) * POSTS_A_PAGE, Math.min(posts.size(), page * POSTS_A_PAGE)))
            html.append("<li class=\"list-post\"><a class=\"penci-image-holder\" href=\"").append(post[2])
                    .append("\" data-src=\"").append(post[3]).append("\"></a><h2 class=\"entry-title\"><a href=\"")
                    .append(post[2]).append("\">").append(post[1]).append("</a></h2></li>\n");
        html.append("</ul><div class=\"pagination\">");
        for (int i = 1; i <= pages; i++)
            html.append("<a class=\"page-numbers\" href=\"").append(category).append("/page/").append(i).append("\">")
                    .append(i).append("</a>");
        html.append("<a class=\"page-numbers next\" href=\"").append(category).append("/page/")
                .append(Math.min(page + 1, pages)).append("\">Next</a></div></body></html>\n");
        return html.toString();
    }
}
