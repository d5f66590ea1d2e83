package cn.dordatec.billing.api;

import cn.dordatec.billing.exception.DordatecException;

/**
 * Hands a command to the application that the core service hosts.
 */
class ServiceHelper {

	static Object callFun(String message, Object[] objs) throws DordatecException {
		if (CoreService.app == null)
			throw new DordatecException(DordatecBean.RESULT_ERROR_FAILED);
		return CoreService.app.callFun(message, objs);
	}
}
