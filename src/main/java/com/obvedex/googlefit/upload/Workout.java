/*
 * Plain data holder for one workout's distance, intensity, step total, energy expenditure and
 * heart rate, each with a getter and setter and no validation.
 */
package com.obvedex.googlefit.upload;

public class Workout {

	private Distance distance;

	private String intensity;

	/**
	 * Steps are kept as text, so callers parse or format the count themselves.
	 */
	private String totalSteps;

	private EnergyExpenditure energyExpenditure;

	private HeartRate heartRate;

	public void setDistance(Distance distance){
		this.distance = distance;
	}
	public Distance getDistance(){
		return this.distance;
	}
	public void setIntensity(String intensity){
		this.intensity = intensity;
	}
	public String getIntensity(){
		return this.intensity;
	}
	public void setTotalSteps(String totalSteps){
		this.totalSteps = totalSteps;
	}
	public String getTotalSteps(){
		return this.totalSteps;
	}
	public void setEnergyExpenditure(EnergyExpenditure energyExpenditure){
		this.energyExpenditure = energyExpenditure;
	}
	public EnergyExpenditure getEnergyExpenditure(){
		return this.energyExpenditure;
	}
	public void setHeartRate(HeartRate heartRate){
		this.heartRate = heartRate;
	}
	public HeartRate getHeartRate(){
		return this.heartRate;
	}
}
