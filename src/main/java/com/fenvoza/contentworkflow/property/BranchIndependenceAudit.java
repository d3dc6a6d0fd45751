/*
 * A yes/no catalog property, default "N", that accepts any value in validate. commitAction reads
 * it through getValue to limit workflow actions to users of the content's branch.
 */
package com.fenvoza.contentworkflow.property;

import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.platform.code.YesOrNo;

/**
 * 栏目属性，机构独立审核
 */
public class BranchIndependenceAudit extends AbstractProperty {

	public static final String ID = "BranchIndependenceAudit";

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Contentworkflow.AgenciesAuditContent}";
	}

	@Override
	public boolean validate(String value){
		return true;
	}

	@Override
	public String defaultValue() {
		return "N";
	}

	public String getContentType() {
		return null;
	}

	public int getUseType() {
		return 2;
	}
	
	/**
	 * An absent or empty value counts as no. Otherwise YesOrNo.isYes decides.
	 */
	public static boolean getValue(String props){
		String value = PropertyUtil.getValue(props, ID);
		if(ObjectUtil.empty(value)){
			return false;
		}
		return YesOrNo.isYes(value);
	}
}
