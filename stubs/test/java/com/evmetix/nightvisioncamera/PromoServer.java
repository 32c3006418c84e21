package com.evmetix.nightvisioncamera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the promo server that FirstStartActivity asks for the promoted apps. It listens on
 * this machine and answers the POST to /apps/set/front_apps.php with {"data": [...]}: the apps of
 * a data file (a JSON array), less the app whose packagename was posted, each app_icon turned into
 * an address of its own under /icons/, where it serves the icon files beside the data file.
 */
public class PromoServer
{
	final HttpServer server;
	final AtomicInteger requests = new AtomicInteger();

	public PromoServer(final File data) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/apps/set/front_apps.php", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				requests.incrementAndGet();
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String asker = URLDecoder.decode(form.replaceFirst("^(.*&)?packagename=([^&]*).*$", "$2"), StandardCharsets.UTF_8);
				try
				{
					JSONArray apps = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
					JSONArray answer = new JSONArray();
					for (int i = 0; i < apps.length(); i++)
					{
						JSONObject app = apps.getJSONObject(i);
						if (!asker.equals(app.optString("package_name")))
						{
							if (app.has("app_icon"))
							{
								app.put("app_icon", address() + "/icons/" + app.getString("app_icon"));
							}
							answer.put(app);
						}
					}
					send(exchange, 200, new JSONObject().put("data", answer).toString().getBytes(StandardCharsets.UTF_8));
				} catch (JSONException e)
				{
					send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/icons/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				File icon = new File(data.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
				if (icon.isFile())
				{
					send(exchange, 200, Files.readAllBytes(icon.toPath()));
				} else
				{
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
	}

	public String address()
	{
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	/**
	 * The address to put in FirstStartActivity.link.
	 */
	public String link()
	{
		return address() + "/apps/set/front_apps.php";
	}

	public void stop()
	{
		server.stop(0);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
