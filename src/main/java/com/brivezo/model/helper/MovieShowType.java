package com.brivezo.model.helper;

/**
 * 电影上映状态
 */
public interface MovieShowType {
	
	/** 正在上映 */
	int SHOWING = 0;
	/** 已下映 */
	int SHOWN = 1;
	/** 暂时不能确定上映状态 */
	int NOT_SURE = 2;
	/** 即将上映 */
	int COMING = -1;

}
