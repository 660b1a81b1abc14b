/*
 * Carries guide images in imgstr, which starts as an empty list, not null.
 */
package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.BountyGuidViewEntity;

import java.util.ArrayList;
import java.util.List;

public class ImageResponse {
	public List<BountyGuidViewEntity> imgstr = new ArrayList<BountyGuidViewEntity>();
}
