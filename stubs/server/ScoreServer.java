// Stands in for the game's online score server, which is not rebuilt here: a small HTTP server
// on 127.0.0.1 that keeps the scores in memory while it runs, one table per game.
// Start it with: java stubs/server/ScoreServer.java <port>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
    private final Map<String, List<Object[]>> tables = new HashMap<>();

    public static HttpServer start(int port) throws IOException
    {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wapsite/SubmitScore.asp", scores::submit);
        server.createContext("/wapsite/ShowScore.asp", scores::show);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]));
        System.out.println("Score server listening on 127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException
    {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private synchronized List<Object[]> table(String game)
    {
        List<Object[]> table = tables.get(game);
        if (table == null)
        {
            table = new ArrayList<>();
            tables.put(game, table);
        }
        return table;
    }

    private void submit(HttpExchange exchange) throws IOException
    {
        Map<String, String> values = query(exchange);
        try
        {
            int score = Integer.parseInt(values.get("score"));
            List<Object[]> table = table(values.get("game"));
            synchronized (this)
            {
                table.add(new Object[] {values.get("name"), score});
            }
            answer(exchange, 200, "OK");
        }
        catch (RuntimeException e)
        {
            answer(exchange, 400, "game, name and score are needed");
        }
    }

    private void show(HttpExchange exchange) throws IOException
    {
        Map<String, String> values = query(exchange);
        int top;
        try
        {
            top = Integer.parseInt(values.get("top"));
        }
        catch (RuntimeException e)
        {
            answer(exchange, 400, "top is needed");
            return;
        }
        List<Object[]> best;
        synchronized (this)
        {
            best = new ArrayList<>(table(values.get("game")));
        }
        best.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < best.size() && i < top; i++)
        {
            if (i > 0)
                body.append("~~");
            body.append(best.get(i)[0]).append("~~").append(best.get(i)[1]);
        }
        answer(exchange, 200, body.toString());
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
