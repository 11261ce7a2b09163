// Stand-in for the vendor oral-evaluation SDK's OralEvalEnum.
package com.altemex.edu.oraleval.sdk.sep15.utils;

public enum OralEvalEnum {OnlineUS, OnlineCH}
