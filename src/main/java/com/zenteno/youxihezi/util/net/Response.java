/*
 * Holds one HTTP result: a status code, a body and a message. All three are set once in the
 * constructor and only read afterwards.
 */
package com.zenteno.youxihezi.util.net;

/**
 * HttpUtils 的请求结果：状态码、返回内容和提示信息
 */
public class Response {

	private int status;
	private String body;
	private String msg;

	public Response(int status, String body, String msg) {
		this.status = status;
		this.body = body;
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}

	public String getMsg() {
		return msg;
	}
}
