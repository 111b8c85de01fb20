package jvc.util.report;

import java.util.Map;

import jvc.web.action.ActionContent;

/**
 * 导入验证
 *
 */
public interface ImportCheck {
    /**
     * 验证
     * @param params 参数
     * @return 是否执行导入
     */
      public boolean check(ActionContent content,Map<String,String> params);
}
