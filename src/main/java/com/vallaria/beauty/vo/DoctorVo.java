/*
 * Describes one doctor with job, hospital, specialty and a list of visiting times. myopt1 is held
 * as a String and is the only field with a setter, so it is the one value callers can change in
 * place.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 医生，myopt1 "1"为已收藏
 */
public class DoctorVo {

	private String name;
	private String job;
	private String hospital;
	private String expert;
	private ArrayList<String> visittimes;
	private String myopt1;

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getHospital() {
		return hospital;
	}

	public String getExpert() {
		return expert;
	}

	public ArrayList<String> getVisittimes() {
		return visittimes;
	}

	public String getMyopt1() {
		return myopt1;
	}

	public void setMyopt1(String myopt1) {
		this.myopt1 = myopt1;
	}
}
